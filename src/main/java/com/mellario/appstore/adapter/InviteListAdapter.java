/*
 * Shows pending invitation messages in a ListView, where each row has an agree button and a
 * long-press delete that rejects the invite. Paging starts from getView, which calls loadNext near
 * the end of the list. MessageLoader then calls back onGetInviteList, which takes the list held by
 * InviteMessageControl. The isLoading and hasNext flags allow only one page request at a time.
 * Accept and reject go through InviteMessageControl with this adapter as listener, and each shows
 * a wait tip that its result callback dismisses. The constructor registers with the event bus;
 * destroy unregisters and clears the control's listeners.
 */
package com.mellario.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.business.InviteMessageControl;
import com.mellario.appstore.common.FriendUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.data.loader.MessageLoader;
import com.mellario.appstore.database.InviteMessage;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.widgets.CustomNotifyDialog;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class InviteListAdapter extends AbsAdapter implements
        InviteMessageControl.IAcceptListener, InviteMessageControl.IRejectListener,
        InviteMessageControl.IGetInviteList {
    private List<InviteMessage> inviteList = null;
    private LayoutInflater mInflater = null;
    private AsyncImageLoader mAsyncImageLoader = null;
    private ListView mListView = null;
    /**
     * The agree view's tag is its row holder, so the click acts on the message last bound to that
     * row. The wait tip stays up until onAcceptResult.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            InviteViewHolder holder = (InviteViewHolder) v.getTag();
            if (holder != null && holder.item != null) {
                InviteMessageControl.getInstance().acceptInvite(holder.item,
                        InviteListAdapter.this);
                TipDialog.showWait(getContext(), null);
            }
        }
    };
    
    /**
     * hasNext starts true so the first bind near the end triggers a load; isLoading is true while
     * a page request is outstanding.
     */
    private Boolean isLoading = false;
    private Boolean hasNext = true;
    /**
     * Row chosen by a long press, -1 until one is chosen. After the user confirms, reject and the
     * local delete both use it.
     */
    private int deleteIndex = -1;
    
    private CustomNotifyDialog dialog = null;

    public InviteListAdapter(Context context, ListView listView,
            List<InviteMessage> inviteList) {
        super(context);
        this.inviteList = inviteList;
        this.mListView = listView;
        mInflater = LayoutInflater.from(context);
        mAsyncImageLoader = AsyncImageLoader.getInstance();
        BusProvider.get().register(this);
    }
    
    public void setList(List<InviteMessage> list) {
        inviteList = list;
    }

    @Override
    public int getCount() {
        return inviteList != null ? inviteList.size() : 0;
    }

    /**
     * Rows are read through inviteList and the view holders, so item and id lookups are not needed
     * here.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public void onAcceptResult(Boolean result) {
        VLog.i("DEBUG", "onAcceptResult:" + result);
        TipDialog.dissmissTip();
        if (result) {
            notifyDataSetChanged();
        } else {
            ToastUtil.showToast(context, R.string.invite_list_request_failed);
        }
    }

    /**
     * Inflates only when there is no view to reuse. The holder is stored on both the row and the
     * agree button so both listeners reach the same holder.
     */
    private View createInviteView(int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            InviteViewHolder holder = new InviteViewHolder();
            convertView = mInflater.inflate(R.layout.invite_item, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.invite_content);
            holder.title = (TextView) convertView
                    .findViewById(R.id.invite_title);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.img_icon);
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.invite_item_layout);
            holder.agree = (TextView) convertView.findViewById(R.id.agree);
            holder.agree.setOnClickListener(clickListener);
            holder.agree.setTag(holder);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * item and position are rewritten on every bind, so clicks on a reused row act on its current
     * message. Positions at or past the list size leave the row as it was.
     */
    private void setInviteView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder = (InviteViewHolder) convertView.getTag();
        if (inviteList != null) {
            if (position < inviteList.size()) {
                InviteMessage msg = inviteList.get(position);
                holder.title.setText(msg.getNickName());
                // Friends and already-accepted buddies get the tip text and no button; INVISIBLE
                // keeps the button's space in the layout.
                if (FriendUtil.isFriend(msg.getBuddyId())
                        || FriendUtil.isAccepted(msg.getBuddyId())) {
                    holder.content.setText(R.string.invite_list_agree_tips);
                    holder.agree.setVisibility(View.INVISIBLE);
                } else {
                    holder.content.setText(R.string.invite_list_request);
                    holder.agree.setVisibility(View.VISIBLE);
                }
                holder.item = msg;
                holder.position = position;
                convertView.setTag(holder);
                holder.agree.setTag(holder);
                // The long-press reads the position from the holder at press time and checks it
                // against the current list before storing it as the delete index.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						InviteViewHolder vHolder = (InviteViewHolder)v.getTag();
						if (vHolder != null && vHolder.position < inviteList.size()) {
							setDeleteIndex(vHolder.position);
							showDialogForDelete();
						}
						return true;
					}
				});
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = createInviteView(position, convertView, parent);
        setInviteView(position, convertView, parent);
        // Loads when the row is within the last four: with 20 items, position 16 gives 21 > 20,
        // while position 15 gives 20 > 20, which is false. needLoading stops repeat requests.
        if (position + 5 > getCount()) {
            loadNext();
        }
        return convertView;
    }

    /**
     * Event-bus callback: finds the list view tagged with the node's icon key and, for state 202
     * only, loads the icon into it again. Other states and missing views are ignored.
     */
    public void onEventMainThread(ImageLoadedEvent event) {
        String key = event.getNode().getIconKey();
        ImageView imageView = (ImageView) mListView.findViewWithTag(key);
        if (imageView != null) {
            switch (event.getState()) {
            case 202:
                mAsyncImageLoader.loadIcon(context, event.getNode(),
                        imageView, false);
                break;
            default:
                break;
            }
        }
    }

    public class InviteViewHolder {

        public TextView content;
        public TextView title;
        public ImageView icon;
        public LinearLayout itemLayout;
        public TextView agree;
        public InviteMessage item;
        public int position;
    }

    /**
     * Pairs with the registration in the constructor, and also detaches this adapter from every
     * InviteMessageControl listener slot.
     */
    public void destroy() {
        BusProvider.get().unregister(this);
        InviteMessageControl.getInstance().setAcceptListener(null);
        InviteMessageControl.getInstance().setRejectListener(null);
        InviteMessageControl.getInstance().setListener(null);
        mAsyncImageLoader = null;
    }

    /**
     * The loading flag is cleared whatever the result, so a failed page can be asked for again on
     * a later bind while hasNext holds. On success the whole list is replaced with the control's
     * list, not appended.
     */
    public void onGetInviteList(Boolean result, Boolean hasNext) {
        setHasNext(hasNext);
        setIsLoading(false);
        InviteMessageControl.getInstance().setListener(null);
        if (result) {
            inviteList = InviteMessageControl.getInstance().getMsgList();
            notifyDataSetChanged();
        } 
    }
    
    private Boolean getIsLoading() {
        return isLoading;
    }
    
    private void setIsLoading(Boolean isLoading) {
        this.isLoading = isLoading;
    }

    private Boolean getHasNext() {
        return hasNext;
    }
    
    private void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }
    
    /**
     * True only when more pages exist and no request is running; for example hasNext true and
     * isLoading false.
     */
    private Boolean needLoading() {
        return getHasNext() && !getIsLoading();
    }
    
    private void loadNext() {
        if (needLoading()) {
            setIsLoading(true);
            MessageLoader.loadInviteMessage(this);
        }
    }
    
    public int getDeleteIndex() {
        return deleteIndex;
    }

    public void setDeleteIndex(int deleteIndex) {
        this.deleteIndex = deleteIndex;
    }

    /**
     * Confirmation dialog: the right button deletes by rejecting the invite, the left one cancels.
     * onKey returns false so key events are not consumed.
     */
    private void showDialogForDelete() {
        dialog = CustomNotifyDialog.confirmNormalDialog(getContext(),
                getContext().getString(R.string.invite_list_delete_tip),
                getContext().getString(R.string.cancel_text),
                getContext().getString(R.string.del),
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

    /**
     * Rejects the invite at deleteIndex; the wait tip is dismissed in onRejectResult.
     */
    private void onRightButton() {
        closeDialog();
        InviteMessageControl.getInstance()
                .rejectInvite(getDeleteIndex(), this);
        TipDialog.showWait(getContext(), null);
    }
    
    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

	@Override
	public void onRejectResult(Boolean result) {
        TipDialog.dissmissTip();
		VLog.i("DEBUG", "onRejectResult:" + result);
        InviteMessageControl.getInstance().deleteMessage(
                getDeleteIndex());
        if (InviteMessageControl.getInstance().getMsgList().size() > 0) {
            notifyDataSetChanged();
        } else {
            ((Activity) getContext()).finish();
        }
		
	}
}
