/*
 * Backs a ListView for a message centre. Position 0 is a friend-invite summary row, position 1 is
 * a system-message summary row, and each later position shows one GameMessage from the supplied
 * list, offset by two. getView first gets a row of the right kind, reusing convertView only when
 * its holder's type matches, and then fills that row. The invite and system rows read their counts
 * from singleton controls, while message rows show read state, plain-text content and an icon. The
 * constructor registers the adapter on the event bus so it can re-request icons on
 * ImageLoadedEvent, and destroy() undoes that registration.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.business.MessageControl;
import com.mellario.appstore.business.SystemMessageControl;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends AbsAdapter {

    /**
     * The constructor replaces this initial list with its argument, which may be null; getCount
     * treats null as having no messages.
     */
    private List<GameMessage> mList = new ArrayList<GameMessage>();

    private final LayoutInflater mInflater;
    private final ListView mListView;

    private AsyncImageLoader mAsyncImageLoader;

    /**
     * These values serve both as getItemViewType results and as holder types. VT_TOTAL is what
     * getViewTypeCount reports, so every type returned must stay below it.
     */
    private class VIEWTYPE {
        public static final int VT_INVITE = 0;
        public static final int VT_SYSTEM = 1;
        public static final int VT_MESSAGE = 2;
        public static final int VT_TOTAL = 3;
    }

    public MessageCenterAdapter(Context context, ListView listView, List<GameMessage> messageList) {
        super(context);
        mList = messageList;
        mListView = listView;
        mInflater = LayoutInflater.from(context);
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        BusProvider.get().register(this);
    }

    public int getCount() {
        // Two fixed summary rows always come first. For example, 5 messages give 7 rows, and an
        // empty or null list gives 2.
        return mList != null ? mList.size() + 2 : 2;
    }

    public GameMessage getItem(int position) {
        // Shifts the list position back by the two summary rows, so position 4 maps to
        // mList.get(2). Positions 0 and 1 return null, and so does any position past the end.
        return ((position >= 2) && (position - 2) < mList.size()) ? mList.get(position - 2) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the same position order as setItemView and getItemViewType: invite, then system, then
     * message.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        return isShowInvite(position) ? createInviteView(position, convertView, parent)
                : isShowSystemMessage(position) ? createSystemMessageView(position, convertView,
                        parent) : createMessageView(position, convertView, parent);
    }

    private View createInviteView(int position, View convertView, ViewGroup parent) {
        // A recycled view is kept only if its holder has the same type; otherwise a fresh view is
        // inflated. This relies on every view built here carrying a ViewHolder tag.
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.getType() == VIEWTYPE.VT_INVITE) {
                return convertView;
            }
        }
        MessageViewHolder holder = new MessageViewHolder();
        holder.setType(VIEWTYPE.VT_INVITE);
        // All three row kinds inflate the same layout and differ only in their fixed icon and the
        // fields they capture.
        convertView = mInflater.inflate(R.layout.message_invite_item, null);
        holder.content = (TextView) convertView.findViewById(R.id.message_content);
        holder.title = (TextView) convertView.findViewById(R.id.message_title);
        holder.nums = (TextView) convertView.findViewById(R.id.message_nums);
        holder.next = (ImageView) convertView.findViewById(R.id.next);
        holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
        // The icon is set once at creation. Reused invite rows keep it, so setInviteView never
        // touches it.
        holder.icon.setImageResource(R.drawable.friend_invite);
        convertView.setTag(holder);
        return convertView;
    }

    private View createSystemMessageView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.getType() == VIEWTYPE.VT_SYSTEM) {
                return convertView;
            }
        }
        MessageViewHolder holder = new MessageViewHolder();
        holder.setType(VIEWTYPE.VT_SYSTEM);
        convertView = mInflater.inflate(R.layout.message_invite_item, null);
        holder.content = (TextView) convertView.findViewById(R.id.message_content);
        holder.title = (TextView) convertView.findViewById(R.id.message_title);
        holder.nums = (TextView) convertView.findViewById(R.id.message_nums);
        holder.next = (ImageView) convertView.findViewById(R.id.next);
        holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
        holder.icon.setImageResource(R.drawable.notice);

        convertView.setTag(holder);
        return convertView;
    }

    private View createMessageView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.getType() == VIEWTYPE.VT_MESSAGE) {
                return convertView;
            }
        }
        MessageViewHolder holder = new MessageViewHolder();
        holder.setType(VIEWTYPE.VT_MESSAGE);
        convertView = mInflater.inflate(R.layout.message_invite_item, null);
        holder.content = (TextView) convertView.findViewById(R.id.message_content);
        holder.title = (TextView) convertView.findViewById(R.id.message_title);
        holder.nums = (TextView) convertView.findViewById(R.id.message_nums);
        // Only message rows capture itemLayout, because only setMessageView changes the row
        // background.
        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.message_item_layout);
        holder.next = (ImageView) convertView.findViewById(R.id.next);
        holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
        // This icon is only the initial one; updateIcon replaces it every time the row is bound.
        holder.icon.setImageResource(R.drawable.announcement);
        convertView.setTag(holder);
        return convertView;
    }

    private void setItemView(int position, View convertView, ViewGroup parent) {
        // Binding runs after createItemView, so the tag here already holds a MessageViewHolder of
        // the matching type.
        if (isShowInvite(position)) {
            setInviteView(position, convertView, parent);
        } else if (isShowSystemMessage(position)) {
            setSystemMessageView(position, convertView, parent);
        } else {
            setMessageView(position, convertView, parent);
        }
    }

    private void setInviteView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        holder.title.setText(R.string.invite_list_friends);
        // 好友邀请
        String content;
        // When invites exist, the text is the unaccepted count followed by the invite_list_nums
        // string, so 2 unaccepted gives "2" plus that suffix. Otherwise the invite_list_zero text
        // is used.
        if (InviteMessageControl.getInstance().getMsgList().size() > 0) {
            content = new StringBuilder(Integer.toString(InviteMessageControl.getInstance()
                    .getUnAcceptInviteNum())).append(getContext().getString(R.string.invite_list_nums)).toString();
                    
        } else {
            content = getContext().getString(R.string.invite_list_zero);
        }
        holder.content.setText(content);

        // The badge shows only a positive new count. Setting it to GONE otherwise stops a recycled
        // row from keeping a stale badge.
        int newMessage = InviteMessageControl.getInstance().getNewMessage();
        if (newMessage > 0) {
            holder.nums.setVisibility(View.VISIBLE);
            holder.nums.setText(Integer.toString(newMessage));
        } else {
            holder.nums.setVisibility(View.GONE);
        }
    }

    private void setSystemMessageView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        holder.title.setText(R.string.invite_list_systemmsg);
        // 系统消息
        String content;
        if (SystemMessageControl.getInstance().getMsgList().size() > 0) {
            content = getContext().getString(R.string.invite_list_systemtips);
            // Replaces the "AAA" placeholder in the resource string with the total number of
            // system messages, not the new count. For example, 3 messages turns "AAA" into "3".
            content = content.replace("AAA",
                    Integer.toString(SystemMessageControl.getInstance().getMsgList().size()));
        } else {
            content = getContext().getString(R.string.invite_list_system_zero);
        }
        holder.content.setText(content);
        int newMessage = SystemMessageControl.getInstance().getNewMessage();
        if (newMessage > 0) {
            holder.nums.setVisibility(View.VISIBLE);
            holder.nums.setText(Integer.toString(newMessage));
        } else {
            holder.nums.setVisibility(View.GONE);
        }

    }

    private void setMessageView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        // Only positions 2 and above reach this method, so getItem returns an entry from mList.
        GameMessage message = getItem(position);
        // The background is chosen on every bind because recycled rows may have shown a message
        // with a different read state.
        if (message.isRead()) {
            holder.itemLayout.setBackgroundResource(R.drawable.message_item_bg_read);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
        }
        holder.title.setText(message.getTitle());

        // Html.fromHtml reduces the markup to plain text, and embedded objects such as images come
        // out as U+FFFC. Those characters are replaced with spaces and the text is trimmed, so
        // content made only of images becomes empty.
        String content = Html.fromHtml(message.getContent()).toString();
        if (content != null) {
            content = content.replace('\uFFFC', ' ').trim();
        }

        // Empty text falls back to a fixed placeholder string, so the row never shows a blank
        // content line.
        if (content == null || content.length() == 0) {
            content = "点击查看";
        }
        holder.content.setText(content);
        // Message rows hide both the arrow and the badge, undoing any state left by earlier binds.
        holder.next.setVisibility(View.GONE);

        // Builds the node that the icon loader works from; updateIcon falls back to a built-in
        // drawable when this is null.
        AbsNode info = MessageControl.getInstance().createBaseItemModelFromMessage(message);
        updateIcon(holder.icon, message, info, true);
        holder.nums.setVisibility(View.GONE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = createItemView(position, convertView, parent);
        setItemView(position, rootView, parent);
        return rootView;
    }

    /**
     * Finds the ImageView in the list whose tag equals the loaded node's icon key. If no such view
     * exists, for example because the row scrolled away or updateIcon cleared its tag, the event
     * is ignored.
     */
    public void onEventMainThread(ImageLoadedEvent event) {
        String key = event.getNode().getIconKey();
        ImageView imageView = (ImageView) mListView.findViewWithTag(key);
        if (imageView != null) {
            switch (event.getState()) {
            // Only state 202 causes the icon to be requested again, this time with isThumb false;
            // every other state is ignored.
            case 202:

                mAsyncImageLoader.loadIcon(context, event.getNode(), imageView, false);
                break;
            default:
                break;
            }
        }
    }

    private void updateIcon(ImageView view, GameMessage message, AbsNode info, boolean isThumb) {
        // Icons load asynchronously only for messages with a positive app id and a built node. Any
        // other message gets a drawable chosen by message type.
        if (message.getAppid() > 0 && info != null) {
            mAsyncImageLoader.loadIcon(context, info, view, isThumb);
        } else {
            // Clearing the tag means a later ImageLoadedEvent lookup by key cannot find this
            // recycled view and overwrite its fixed drawable.
            view.setTag(null);
            switch (message.getType()) {
            case GameMessage.MESSAGE_TYPE_ANNOUNCEMENT:
                view.setImageResource(R.drawable.announcement);
                break;
            case GameMessage.MESSAGE_TYPE_NOTICE:
                view.setImageResource(R.drawable.notice);
                break;
            case GameMessage.MESSAGE_TYPE_PROGRAMS:
                view.setImageResource(R.drawable.programs);
                break;
            case GameMessage.MESSAGE_TYPE_GOOD_NEWS:
                view.setImageResource(R.drawable.goodnews);
                break;
            default:
                // Unknown message types fall back to the same announcement drawable as
                // MESSAGE_TYPE_ANNOUNCEMENT.
                view.setImageResource(R.drawable.announcement);
                break;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPE.VT_TOTAL;

    }

    @Override
    public int getItemViewType(int position) {
        return isShowInvite(position) ? VIEWTYPE.VT_INVITE : isShowSystemMessage(position) ? VIEWTYPE.VT_SYSTEM
                : VIEWTYPE.VT_MESSAGE;
    }

    private Boolean isShowInvite(int postion) {

        // Returns a boxed Boolean, which is unboxed at each call site.
        return postion == 0 ? true : false;
    }

    private boolean isShowSystemMessage(int position) {
        return position == 1;
    }

    /**
     * A holder's type defaults to VT_MESSAGE until setType changes it; setType returns the holder
     * so calls can be chained.
     */
    private class ViewHolder {
        private int type = VIEWTYPE.VT_MESSAGE;

        public int getType() {
            return type;
        }

        public ViewHolder setType(int type) {
            this.type = type;
            return this;
        }
    }

    private class MessageViewHolder extends ViewHolder {
        TextView title;

        TextView content;

        TextView nums;

        ImageView next;

        ImageView icon;

        RelativeLayout itemLayout;
    }

    @Override
    public void destroy() {
        // After unregistering, the adapter no longer receives image events; the loader reference
        // is dropped at the same time.
        BusProvider.get().unregister(this);
        mAsyncImageLoader = null;
    }
}
