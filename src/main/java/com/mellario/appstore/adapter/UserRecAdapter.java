package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.adapter.applist.MyGameInPageAdapter;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

/**
 * Grid of the apps another user recommends, on that user's page: the same icon-and-name cells as
 * the personal page's game grid.
 */
public class UserRecAdapter extends MyGameInPageAdapter {

    public UserRecAdapter(Context context, List<AbsNode> recList) {
        super(context, recList);
        // The grid sits in a header of the user page's list, and that page refreshes loaded icons
        // itself by their tag. So this adapter does not stay on the bus the base joined.
        destroy();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The page finds the icon to refresh by its icon key.
        view.findViewById(R.id.image_mygame).setTag(((AbsNode) getItem(position)).getIconKey());
        return view;
    }
}
