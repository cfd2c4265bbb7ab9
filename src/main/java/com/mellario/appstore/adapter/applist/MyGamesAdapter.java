/*
 * Fills one page of the games grid, reusing the editable grid adapter's row handling while
 * changing how icons and corner badges are drawn. Position 0 of page 0 is a fixed tile with a
 * plugin image and no async load. Every other in-range cell clears that tile's styling and defers
 * to the parent's icon loading. updateCorner picks a badge for each entry: free-flow, recommend,
 * delete in edit mode, update, or none.
 */
package com.mellario.appstore.adapter.applist;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.adapter.ViewHolder;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.FakeNode;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.widgets.AppListGridView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

/**
 * 我的游戏页对应的Adapter
 */
public class MyGamesAdapter extends EditableApplistGridAdapter {
    /**
     * With 4 entries per row, a full page of 12 entries spans 3 rows.
     */
    public final static int APP_PAGE_SIZE = 12;

    public final static int APP_NUM_PER_ROW = 4;

    private final int _pageNo;

    public static int _recAppsCount = 0;

    public MyGamesAdapter(BaseFragment activity, List<AbsNode> appList, int pageNo, AppListGridView gridView) {
        super(activity, appList, gridView);

        _pageNo = pageNo;
    }

        /**
         * Each item's image state is reset to 0 as the list is rebuilt; notifyDataSetChanged is
         * not called here, so the caller has to refresh the view afterwards.
         */
        public void setMyGamesList(List<AbsNode> myGamesList) {
        _applist.clear();
        for (AbsNode item : myGamesList) {
            item.setImageState(0);
            _applist.add(item);
        }
    }

    public int getPageNo() {
        return _pageNo;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
    @SuppressLint("NewApi")
    @Override
    protected void inflateHolderIcon(ViewHolder viewHolder, AbsNode itemInfo,
            int position) {
        // Positions at or beyond the list size leave the holder untouched.
        if (position < _applist.size()) {
            if (_pageNo == 0 && position == 0) {
                viewHolder.mIconView.setBackgroundResource(R.drawable.plugin_rect);
                viewHolder.mIconView.setImageResource(R.drawable.plugin_more);
                viewHolder.mIconView.setScaleType(ImageView.ScaleType.CENTER);
                // Clearing the tag and cancelling any queued load keeps a pending icon for a
                // recycled view from replacing the plugin image.
                viewHolder.mIconView.setTag(null);
                _asyncImageLoader.removeImageLoad(viewHolder.mIconView);
            } else {
                // setBackground exists only from Jelly Bean on, so older releases use
                // setBackgroundDrawable. Either way, the plugin frame left by a recycled first
                // tile is removed, and FIT_XY undoes its CENTER scaling.
                if (PhoneInfo.getSdk_version_code()<android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.mIconView.setBackgroundDrawable(null);
                } else {
                    viewHolder.mIconView.setBackground(null);
                }
                viewHolder.mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
                          
                super.inflateHolderIcon(viewHolder, itemInfo, position);
            }
        }
    }

    @Override
    protected void onAppIconLoaded(ImageView aImageView) {
        // Called by the parent once an icon has loaded, and swaps in the transpant drawable as the
        // background.
        aImageView.setBackgroundResource(R.drawable.transpant);
    }

    @Override
    protected void updateCorner(ViewHolder viewHolder, AppNode itemInfo) {
        // Non-fake entries whose state is not 6 always get a badge. For example, package
        // com.example.game with version code 3 is looked up under the key com.example.game3 in the
        // free-flow map; a hit shows the free-flow badge and a miss shows the recommend badge.
        if (itemInfo.getState() != 6 
           && !(itemInfo instanceof FakeNode)) {
            if (DownloadAppList.mDownloadedFreeFlow.containsKey(itemInfo.getPackageName() + itemInfo.getVersionCode())) {
                viewHolder.mCornerIcon.setVisibility(View.VISIBLE);
                viewHolder.mCornerIcon.setImageResource(R.drawable.sign_mygame_free_flow);
            } else {
                // 显示推荐标签
                viewHolder.mCornerIcon.setImageResource(R.drawable.app_recommend);
                viewHolder.mCornerIcon.setVisibility(View.VISIBLE);
            }
        } else if (getBaseContext().isEditMode()
                && !(itemInfo instanceof FakeNode)) {
            viewHolder.mCornerIcon.setVisibility(View.VISIBLE);
            viewHolder.mCornerIcon.setImageResource(R.drawable.delete_btn);
        } else {
            // Fake entries, and state-6 entries outside edit mode, show the update badge only when
            // UpdateAppList holds an entry for the package with state 5. Otherwise the badge is
            // made INVISIBLE, so it still keeps its space in the layout.
            AppNode updateInfo = UpdateAppList.getInstance().get(itemInfo.getPackageName());
            if (updateInfo == null || updateInfo.getState() != 5) {
                viewHolder.mCornerIcon.setVisibility(View.INVISIBLE);
            } else {
                // 显示更新标签
                viewHolder.mCornerIcon.setVisibility(View.VISIBLE);
                viewHolder.mCornerIcon.setImageResource(R.drawable.app_update);
            }
        }
    }
}
