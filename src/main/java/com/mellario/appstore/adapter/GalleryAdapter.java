package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellario.appstore.common.PixValue;
import com.mellario.appstore.widgets.SkyGallery;

/**
 * Base of the adapters a SkyGallery shows: image cells of a fixed bitmap size. A subclass
 * implements one of the two getView forms; each form hands over to the other.
 */
public abstract class GalleryAdapter extends BaseAdapter {

    public GalleryAdapter() {
    }

    /**
     * Called with the gallery that shows this adapter, e.g. to take its clicks.
     */
    public abstract void setSkyGallery(SkyGallery gallery);

    /**
     * Frees the bitmaps the cells used.
     */
    public abstract void recycle();

    public abstract int getBitmapHeight();

    /**
     * Cell width in px; 120dp unless a subclass sizes its cells itself.
     */
    public int getBitmapWidth() {
        return PixValue.dip.valueOf(120);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView) {
        return getView(position, convertView, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }
}
