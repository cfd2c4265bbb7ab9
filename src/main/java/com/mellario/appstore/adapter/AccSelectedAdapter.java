package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;

/**
 * Rows of the saved-accounts drop-down on the login page, one game account per row. The login page
 * maps a picked position back to the same list.
 */
public class AccSelectedAdapter extends AbsAdapter {

    private final ArrayList<UserinfoBean> beans;

    public AccSelectedAdapter(Context context, ArrayList<UserinfoBean> beans) {
        super(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public UserinfoBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_dropdown_item_1line, parent, false);
        }
        TextView account = (TextView) convertView.findViewById(R.id.text1);
        account.setText(getItem(position).getGameaccount());
        return convertView;
    }
}
