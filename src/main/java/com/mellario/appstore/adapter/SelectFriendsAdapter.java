/*
 * Shows friends with checkboxes and keeps each row's checked state in a boolean array indexed like
 * the friend list. A new row is inflated on every getView, and each checkbox carries its position
 * as a tag, so its listener writes the right flag. selectAll and changeFriendSelection change the
 * flags and refresh the view, and getSelectedFriendList returns the checked friends in list order.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.net.loader.resp.FriendItem;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FriendItem> friendListData;
    /**
     * Sized once from the list in the constructor, so the friend list must not change size
     * afterward; getCount reads the list while the flags use this array.
     */
    protected boolean[] checkStateList = null;

    public SelectFriendsAdapter(Context context, ArrayList<FriendItem> friendListData) {
        this.context = context;
        this.friendListData = friendListData;
        checkStateList = new boolean[friendListData.size()];
    }

    @Override
    public int getCount() {
        return friendListData.size();
    }

    @Override
    public Object getItem(int position) {
        return friendListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row every time, so no row is ever reused.
        View view = LayoutInflater.from(context).inflate(R.layout.select_friend_item, null);

        RecommendViewHolder holder = new RecommendViewHolder();
        holder.iconView = (MaskImageView) view.findViewById(R.id.icon);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.checkView = (CheckBox) view.findViewById(R.id.check);
        // The position tag is how the shared listener code knows which flag to update.
        holder.checkView.setTag(position);

        view.setTag(holder);

        initConvertView(position, holder);

        return view;
    }

    protected void initConvertView(int position, RecommendViewHolder holder) {
        FriendItem friend = (FriendItem) getItem(position);
        holder.nameView.setText(friend.getNickName());
        holder.iconView.setImageResource(AccountUtil.getUserHeadResourceId(friend.getPhotoId()));
        // The listener is attached before setChecked, so restoring the state below fires it, and
        // it writes the same value back.
        holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = (Integer) buttonView.getTag();
                checkStateList[index] = isChecked;
            }
        });

        holder.checkView.setChecked(checkStateList[position]);
    }

    public List<FriendItem> getSelectedFriendList() {
        List<FriendItem> selectedFriendList = new ArrayList<FriendItem>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // Walks all positions in order, so the result keeps the list order; for example, flags
            // [true, false, true] return friends 0 and 2.
            if (checkStateList[i]) {
                selectedFriendList.add(friendListData.get(i));
            }
        }

        return selectedFriendList;
    }

    public void selectAll(boolean isChecked) {
        int count = getCount();
        // Returns early on an empty list, so no refresh happens.
        if (0 == count || 0 == checkStateList.length) {
            // do nothing
            return;
        }
        for (int i = 0; i < count; i++) {
            checkStateList[i] = isChecked;
        }
        notifyDataSetChanged();
    }

    public void changeFriendSelection(int position) {
        if (0 == getCount() || 0 == checkStateList.length) {
            // do nothing
            return;
        }
        // Toggles one flag; position must be within the list, or the array access throws.
        checkStateList[position] = !checkStateList[position];
        notifyDataSetChanged();
    }

    private static final class RecommendViewHolder {
        public TextView nameView;
        public MaskImageView iconView;
        public CheckBox checkView;
    }
}
