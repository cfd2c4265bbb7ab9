/*
 * Fills a small grid of app icons, capped at MAX_SIZE cells. Each cell is a rounded-rectangle
 * MaskImageView whose click opens the app node through OnNodeItemClickAction, tagged with a path
 * built from the current tab name and position. Its image comes from the shared image cache, or
 * else from the installed package's icon.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.clickaction.OnNodeItemClickAction;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class DialogGridViewAdapter extends BaseAdapter {

    private final List<AppNode> list;
    private final Context context;
    private static final int MAX_SIZE = 4;// 九宫格个数

    public DialogGridViewAdapter(final Context context, final List<AppNode> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the smaller of the list size and MAX_SIZE, or 0 for a null list; with 6 apps, 4
     * cells are shown.
     */
    @Override
    public int getCount() {
        int len = 0;
        if (this.list != null) {
            if (this.list.size() <= MAX_SIZE) {
                len = this.list.size();
            } else {
                len = MAX_SIZE;
            }
        }
        return len;
    }

    /**
     * Returns null only for a null list, and then getCount reports 0, so getView is not reached
     * with a null node.
     */
    @Override
    public AppNode getItem(final int position) {
        AppNode node = null;
        if (this.list != null) {
            node = this.list.get(position);
        }
        return node;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        AppNode node = this.getItem(position);
        // A recycled cell is reused as it is; the style, click listener and icon are reapplied on
        // every bind.
        RelativeLayout itemLayout = (RelativeLayout) convertView;

        if (itemLayout == null) {
            LayoutInflater mInflater = LayoutInflater.from(this.context);
            itemLayout = (RelativeLayout) mInflater.inflate(R.layout.noplay_item, null);
        }

        MaskImageView imgView = (MaskImageView) itemLayout.findViewById(R.id.icon);
        imgView.setStyle(MaskImageView.Style.roundRect);
        // Path format is tab name, ":退出提醒:", position, ":", app name; the third cell of an app "X"
        // ends in ":退出提醒:2:X".
        String path = new StringBuilder(String.valueOf(FrameControl.getInstance().getTabName(HomeTabFragment.sCurrentTabIndex)))
                .append(":退出提醒:").append(position).append(":").append(node.getName()).toString();

        imgView.setOnClickListener(new OnNodeItemClickAction(DialogGridViewAdapter.this.context, node, path));

        this.setIcon(imgView, node);

        return itemLayout;
    }

    /**
     * Uses the cached bitmap first and falls back to the installed app's icon. If the package is
     * not installed, the icon is cleared.
     */
    private void setIcon(final ImageView imgView, final AppNode node) {

        Bitmap bitmap = ImageCache.getInstance().getBitmap(node.getIconKey());

        if (null != bitmap) {
            imgView.setImageBitmap(bitmap);
        } else {
            PackageManager pm = this.context.getPackageManager();

            try {
                imgView.setImageDrawable(pm.getApplicationIcon(node.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                imgView.setImageDrawable(null);
            }
        }
    }
}
