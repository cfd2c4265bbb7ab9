/*
 * Builds one grid cell per UserNode. The first use of a view inflates grid_item_user and stores
 * its icon and name views in a ViewHolder tag, and each later call only refills those views, so a
 * recycled cell skips the lookups.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.data.listdata.UserNode;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

/**
 * Grid of the users playing an app, shown under a list row: portrait and nickname per cell. A tap
 * opens the user's page (OnUserItemClickAction).
 */
public class UserAdapter extends AbsAdapter {

    /**
     * The caller's list itself is kept, so getCount and getItem follow later changes to it.
     */
    private final List<UserNode> users;

    public UserAdapter(Context context, List<UserNode> users) {
        super(context);
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserNode getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false, so the cell gets the grid's layout params, but the grid adds
            // the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_user, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserNode user = getItem(position);
        // The stored picture id becomes a drawable through AccountUtil, the same lookup
        // HeadPictureAdapter uses for its positions.
        holder.icon.setImageResource(AccountUtil.getUserHeadResourceId(user.getPicId()));
        holder.name.setText(user.getNickName());
        return convertView;
    }

    private static final class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
