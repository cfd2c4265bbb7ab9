/*
 * Shows system messages with a title, a plain-text preview and a background that marks read or
 * unread. A tap marks the message read in SystemMessageControl and on the item, refreshes, opens
 * MessageDetailFragment with a serialized GameMessage and a path string, and logs the action. A
 * long press records the index and shows a delete confirmation; confirming deletes through
 * SystemMessageControl, then refreshes, or finishes the activity when no messages remain. The same
 * index is used for this adapter's list and for SystemMessageControl.
 */
package com.mellario.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.business.SystemMessageControl;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.fragment.MessageDetailFragment;
import com.mellario.appstore.net.loader.resp.SystemMessageItem;
import com.mellario.appstore.widgets.CustomNotifyDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.List;

public class SystemMessageListAdapter extends BaseAdapter {

    /**
     * Can be replaced with setList, which does not refresh the view; a null list gives 0 rows.
     */
    private List<SystemMessageItem> messageList = null;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * -1 until a long press stores a row's index; the delete confirmation uses it.
     */
    private int deleteIndex = -1;
    /**
     * The open confirmation dialog, or null when none is showing.
     */
    private CustomNotifyDialog dialog = null;

    public SystemMessageListAdapter(Context context, ListView listView,
            List<SystemMessageItem> messageList) {
        this.mContext = context;
        this.messageList = messageList;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(List<SystemMessageItem> messageList) {
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        if (this.messageList != null) {
            return this.messageList.size();
        }
        return 0;
    }

    private boolean isValidPosition(int position) {
        // getItem returns null past the end or when there is no list.
        return messageList != null && position < messageList.size();
    }

    public SystemMessageItem getItem(int position) {
        return isValidPosition(position) ? messageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * position is rewritten on each bind, so the listeners act on the row's current message.
     */
    private class MessageViewHolder extends ViewHolder {
        TextView content;
        TextView title;
        ImageView icon;
        RelativeLayout itemLayout;
        TextView nums;
        int position;
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            MessageViewHolder holder = new MessageViewHolder();
            convertView = mInflater.inflate(R.layout.baseitem_system_message, null);
            holder.content = (TextView) convertView.findViewById(R.id.message_content);
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.nums = (TextView) convertView.findViewById(R.id.message_nums);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.message_item_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            // Every row gets the same notice icon, set once when the row is inflated.
            holder.icon.setImageResource(R.drawable.notice);
            convertView.setTag(holder);
        }
        return convertView;
    }

    private void setItemView(int position, View convertView, ViewGroup parent) {
        final MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        SystemMessageItem message = getItem(position);
        holder.title.setText(message.getTitle());
        // Html.fromHtml turns HTML into text and puts U+FFFC where it found images. Those are
        // replaced with spaces and then trimmed, so content made only of an image ends up empty
        // and falls back to the hint text below.
        String content = Html.fromHtml(message.getContent()).toString();
        if (content != null) {
            content = content.replace('\ufffc', ' ');
            content = content.trim();
        }
        // Content中不包含有效内容的场合，显示为：点击查看
        if (content == null || content.length() == 0) {
            content = "点击查看";
        }
        holder.content.setText(content);

        holder.nums.setVisibility(View.GONE);
        holder.position = position;
        if (message.isRead()) {
            holder.itemLayout.setBackgroundResource(R.drawable.message_item_bg_read);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
        }
        // Both listeners are attached again on each bind and read the position from the tag when
        // the event happens; the size check skips rows whose index has passed the end of a shorter
        // list.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageViewHolder vHolder = (MessageViewHolder) v.getTag();
                if (vHolder != null && vHolder.position < messageList.size()) {
                    setDeleteIndex(vHolder.position);
                    showDialogForDelete();
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageViewHolder vHolder = (MessageViewHolder) v.getTag();
                if (vHolder != null && vHolder.position < messageList.size())
                    gotoMessageActivity(vHolder.position);
            }
        });
    }

    private void gotoMessageActivity(int index) {
        if (index < messageList.size()) {
            SystemMessageItem systemMessage = messageList.get(index);
            // Marks the message read both in SystemMessageControl and on the item, then refreshes
            // so the background changes before the detail screen opens.
            SystemMessageControl.getInstance().setMessageRead(index);
            systemMessage.setRead(true);
            notifyDataSetChanged();
            Intent intent = new Intent();
            GameMessage gamemessage = new GameMessage(systemMessage);
            Bundle bundle = new Bundle();
            // The GameMessage goes inside a Bundle stored under the "bundle" extra, under
            // MessageDetailFragment's message key; the path and type 0 are separate extras.
            bundle.putSerializable(MessageDetailFragment.getParamMessage(), gamemessage);
            intent.putExtra("bundle", bundle);
            intent.putExtra(MessageDetailFragment.getParamPath(), getPath(index));
            intent.putExtra(MessageDetailFragment.getParamType(), 0);
            FGUtil.launchActivity(mContext, intent, MessageDetailFragment.class.getCanonicalName());

            // Logs the open with the same path string as the intent and the message's id and type.
            ActionLogger.buildMessageJSONObject(getPath(index), 2, gamemessage.getId(),
                    gamemessage.getType(), 0);
        }
    }

    /**
     * Builds a label from the list position and the title; for example, position 3 with title
     * "Update" gives "消息中心:3:Update".
     */
    private String getPath(int position) {
        StringBuilder path = new StringBuilder();
        path.append("消息中心:");
        path.append(position);
        path.append(":");
        SystemMessageItem message = messageList.get(position);
        path.append(message.getTitle());
        return path.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = createItemView(position, convertView, parent);
        setItemView(position, convertView, parent);
        return convertView;
    }

    public void onDestroy() {
    }

    public int getDeleteIndex() {
        return deleteIndex;
    }

    public void setDeleteIndex(int deleteIndex) {
        this.deleteIndex = deleteIndex;
    }

    /**
     * Left button cancels and right button deletes; onKey returns false, so key events are left to
     * the dialog's default handling.
     */
    private void showDialogForDelete() {
        dialog = CustomNotifyDialog.confirmNormalDialog(mContext,
                mContext.getString(R.string.invite_list_delete_tip),
                mContext.getString(R.string.cancel_text), mContext.getString(R.string.del),
                new CustomNotifyDialog.NotifyDialogListener() {
                    @Override
                    public void onRightClick() {
                        onRightButton();
                    }

                    @Override
                    public void onLeftClick() {
                        onLeftButton();
                    }

                    @Override
                    public boolean onKey(int keyCode, KeyEvent event) {
                        return false;
                    }

                    @Override
                    public void onClickSubtitle() {

                    }
                });
        dialog.show();
    }

    private void onLeftButton() {
        closeDialog();
    }

    private void onRightButton() {
        // Closes the dialog first, then deletes the index stored by the last long press.
        closeDialog();
        SystemMessageControl.getInstance().deleteMessage(getDeleteIndex());

        // Checks SystemMessageControl's list rather than this adapter's. When it is empty, the
        // context is cast to an Activity and finished, so the adapter must be built with an
        // Activity context.
        if (SystemMessageControl.getInstance().getMsgList().size() > 0) {
            notifyDataSetChanged();
        } else {
            ((Activity)mContext).finish();
        }
    }

    private void closeDialog() {
        // Clearing the field makes a second call do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
