package com.mellario.appstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.DisplayUtil;

/**
 * Grid of the selectable portraits (AccountUtil's header1..header10). A position is the portrait
 * id that the profile stores.
 */
public class HeadPictureAdapter extends AbsAdapter {

    public HeadPictureAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return AccountUtil.getUserHeadSize();
    }

    @Override
    public Integer getItem(int position) {
        return AccountUtil.getUserHeadResourceId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Fills the column; every cell gets the same 64dp height.
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(context, 64)));
        }
        image.setImageResource(getItem(position));
        return image;
    }
}
