/*
 * Binds a list of AbsNode items to grid cells inflated from local_grid_item and keeps those cells
 * in step with download, package and icon events from the event bus. getView fills a cached
 * ViewHolder, then for AppNode items sets the corner badge and the download look (progress bar,
 * icon cover, title) from the DownloadAppList and UpdateAppList singletons, and finally loads the
 * icon. The event handlers find the affected cell among the grid's visible children and either
 * redraw only that cell or call notifyDataSetChanged. The constructor registers the adapter on the
 * bus, and destroy undoes that and clears the image loader, so no view may be bound after destroy.
 */
package com.mellario.appstore.adapter.applist;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellario.appstore.adapter.ViewHolder;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.widgets.AppListGridView;
import com.mellario.appstore.widgets.TextProgressBar;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.util.PluginUtil;

import java.util.List;

public abstract class BaseApplistGridAdapter extends BaseAdapter
{

    /**
     * The reference passed in is stored as is, so getCount, getItem and getView read the caller's
     * list directly, and a null list makes them throw.
     */
    protected List<AbsNode>        _applist;

    protected ImageCache           _imageCache = ImageCache.getInstance();
    protected AsyncImageLoader     _asyncImageLoader;
    protected LayoutInflater       _inflater;
    protected AppListGridView      _appGridView;

    /**
     * The fragment supplies the activity for inflating, loading icons and toasts, the Resources
     * for status text, and, through getBaseContext, the edit mode that subclasses read.
     */
    private final BaseFragment           _fragment;

    public BaseApplistGridAdapter(BaseFragment activity, List<AbsNode> appList, AppListGridView gridView)
    {
        _fragment = activity;
        setDataSource(appList);
        _asyncImageLoader = AsyncImageLoader.getInstance();
        // This subscribes the onEventMainThread methods below; destroy is the matching unregister.
        BusProvider.get().register(this);
        _inflater = LayoutInflater.from(activity.getActivity());
        _appGridView = gridView;
    }

    BaseFragment getBaseContext()
    {
        return _fragment;
    }

    List<AbsNode> getDataSource()
    {
        return _applist;
    }

    /**
     * Only the reference is swapped and notifyDataSetChanged is not called, so the caller must
     * call it for the grid to show the new list.
     */
    void setDataSource(List<AbsNode> aDataSource)
    {
        _applist = aDataSource;
    }

    LayoutInflater getLayoutInflater()
    {
        return _inflater;
    }

    AppListGridView getAppListGridView()
    {
        return _appGridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Position must be a valid index into _applist, or the list throws.
        AbsNode itemInfo = _applist.get(position);
        ViewHolder viewHolder;
        // A new cell is inflated without a parent and its holder is kept as the view's tag, so
        // recycled cells skip the findViewById lookups.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = _inflater.inflate(R.layout.local_grid_item, null);
            viewHolder.mIconView = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.mAppNameView = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.mCornerIcon = (ImageView) convertView.findViewById(R.id.icon_new);
            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.mIconCover = (ImageView) convertView.findViewById(R.id.dl_cover);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Clearing the tag stops a recycled icon view from still matching the icon key of its
        // previous item when onEventMainThread(ImageLoadedEvent) searches with findViewWithTag.
        viewHolder.mIconView.setTag(null);
        viewHolder.mPosition = position;
        viewHolder.mItemModel = itemInfo;
        // The name is written first because updateApkStatusView may then replace it with a status
        // word for download states 2, 4 and 3.
        viewHolder.mAppNameView.setText(itemInfo.getName());

        // Items that are not AppNode get only their name and icon, so their badge, progress bar
        // and cover keep whatever a recycled cell last showed.
        if (itemInfo instanceof AppNode)
        {
            AppNode appNode = (AppNode) itemInfo;
            viewHolder.mTagId = appNode.getAppid();
            viewHolder.mVersionCode = appNode.getVersionCode();
            // When the package has no DownloadAppList entry, updateApkStatusView calls
            // updateCorner a second time, which yields the same badge, and a subclass override
            // applies on both calls.
            updateCorner(viewHolder, appNode);
            updateApkStatusView(viewHolder, appNode);
        }
        inflateHolderIcon(viewHolder, itemInfo, position);
        return convertView;
    }

    /**
     * Badge priority: a DownloadAppList entry hides the badge, else an UpdateAppList entry in
     * state 5 shows the update icon, else a self-downloaded app with run count 0 shows the new
     * icon, else it is hidden. An updatable package that is also downloading therefore shows no
     * badge.
     */
    protected void updateCorner(ViewHolder viewHolder, AppNode itemInfo)
    {
        AppNode appNode = DownloadAppList.getInstance().get(itemInfo.getPackageName());
        if (appNode != null)
        {
            viewHolder.mCornerIcon.setVisibility(View.INVISIBLE);
        } else
        {
            AppNode updateInfo = UpdateAppList.getInstance().get(itemInfo.getPackageName());
            if (updateInfo != null && updateInfo.getState() == 5)
            {
                viewHolder.mCornerIcon.setVisibility(View.VISIBLE);
                viewHolder.mCornerIcon.setImageResource(R.drawable.app_update);
            } else if (itemInfo.getIsSelfDownload() && itemInfo.getRunCount() == 0)
            {
                viewHolder.mCornerIcon.setVisibility(View.VISIBLE);
                viewHolder.mCornerIcon.setImageResource(R.drawable.app_new);
            } else
            {
                viewHolder.mCornerIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getCount()
    {
        return _applist.size();
    }

    @Override
    public AbsNode getItem(int position)
    {
        return _applist.get(position);
    }

    /**
     * The id is just the position, so ids do not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * This is used only when PackageManager cannot find an installed package, so an override
     * changes just that fallback.
     */
    protected int getDefaultDrawable()
    {
        return R.drawable.default_icon;
    }

    protected void inflateHolderIcon(ViewHolder viewHolder, AbsNode itemInfo, int position)
    {
        // 如果已经安装，直接采用应用图标
        if (itemInfo instanceof AppNode && ((AppNode) itemInfo).getIsInstall())
        {
            // An installed app shows its own icon. If PackageManager no longer knows the package,
            // the view shows the default icon.
            PackageManager pm = PluginUtil.getRootContext().getPackageManager();
            try
            {
                viewHolder.mIconView.setImageDrawable(pm.getApplicationIcon(((AppNode) itemInfo).getPackageName()));
            } catch (PackageManager.NameNotFoundException e)
            {
                viewHolder.mIconView.setImageResource(getDefaultDrawable());
            }
        } else
        {
            // Items not installed, and every non-AppNode item, go to the shared loader with true
            // as the last argument, in contrast to the false passed when reloading after
            // ImageLoadedEvent.
            _asyncImageLoader.loadIcon(_fragment.getActivity(), itemInfo, viewHolder.mIconView, true);
        }
    }

    /**
     * msg.obj must be an AppNode, or the cast throws. The event is dropped when no visible cell
     * shows that package, and this includes message 1002, whose only effect would be a full
     * refresh.
     */
    public void onEventMainThread(DownloadProcessEvent event)
    {
        Message msg = event.msg;

        AppNode info = (AppNode) msg.obj;
        if (info == null)
        {
            return;
        }

        ViewHolder viewHolder = getViewHolderByPackage(info.getPackageName());
        if (viewHolder == null || viewHolder.mItemModel == null)
        {
            return;
        }

        // This toast depends only on state 3 and not on msg.what. For message 1000 a present
        // "info:err" reason is toasted below only when the state is not 3.
        if (info.getState() == 3)
        {
            String reason = msg.getData().getString("info:err");
            if (reason != null)
            {
                ToastUtil.showToast(reason);
            } else
            {
                ToastUtil.showToast(_fragment.getActivity(), R.string.no_connect_hint);
            }
        }
        String reason;
        // A msg.what other than 1000, 1001 and 1002 has no effect beyond the state 3 toast above.
        switch (msg.what)
        {
        case 1000:

            // 下载報錯
            reason = msg.getData().getString("info:err");
            if (reason != null && info.getState() != 3)
            {
                ToastUtil.showToast(reason);
            }
            // For state 8 the whole grid is rebound rather than just this cell.
            if (info.getState() == 8)
            {
                notifyDataSetChanged();
            } else
            {
                updateApkStatusView(viewHolder, info);
            }
            break;
        case 1001:
            // 更新下载进度
            updateApkStatusView(viewHolder, info);
            break;

        case 1002:
            notifyDataSetChanged();
            break;
        }

    }

    /**
     * Only the grid's attached children are scanned, and the first holder whose AppNode has an
     * equal package name wins. An empty or null name, or a package scrolled out of view, yields
     * null.
     */
    protected ViewHolder getViewHolderByPackage(String packageName)
    {
        ViewHolder viewHolder = null;
        if (!TextUtils.isEmpty(packageName))
        {
            int count = _appGridView.getChildCount();
            ViewHolder temp;
            View tmpView;
            AppNode info;
            for (int i = 0; i < count; i++)
            {
                tmpView = _appGridView.getChildAt(i);
                temp = (ViewHolder) tmpView.getTag();
                info = (temp != null && temp.mItemModel instanceof AppNode) ? (AppNode) temp.mItemModel : null;
                if (temp != null && info != null && info.getPackageName() != null && info.getPackageName().equals(packageName))
                {
                    viewHolder = temp;
                    break;
                }
            }
        }
        return viewHolder;
    }

    /**
     * State 0 shows the waiting text, 10 the installing text, and -1 and 1 to 4 clear the text.
     * Any other state leaves the previous text, and so does state 0 or 10 when the fragment
     * returns no Resources.
     */
    private void _InternalInitTextProgressBarState(TextProgressBar aTextProgressBar, AppNode aInfo)
    {
        int state = aInfo.getState();
        Resources r = _fragment.getResources();
        switch (state)
        {
        case -1:
            aTextProgressBar.SetText(null);
            break;
        case 0:
            if (r != null)
            {
                String sCapation = r.getString(R.string.text_wait);
                aTextProgressBar.SetText(sCapation);
            }
            break;
        case 1:
        case 2:
        case 3:
        case 4:
            aTextProgressBar.SetText(null);
            break;
        case 10:
            if (r != null)
            {
                String sCapation = r.getString(R.string.installing);
                aTextProgressBar.SetText(sCapation);
            }
            break;
        }
    }

    /**
     * For states 2, 3 and 4 the title becomes the resume, retry or downloaded word. Other states
     * and a null node leave the title as it is, which is why callers reset it to the app name.
     */
    private void updateGridTitleByApkStatus(ViewHolder viewHolder, AppNode info)
    {
        if (info != null)
        {
            Resources r = _fragment.getResources();

            int state = info.getState();
            if (state == 2)
            {
                String sCapation = r.getString(R.string.resume); // "继续"
                viewHolder.mAppNameView.setText(sCapation);
            } else if (state == 4)
            {
                String sCapation = r.getString(R.string.downloaded); // 已下载
                viewHolder.mAppNameView.setText(sCapation);
            } else if (state == 3)
            {
                String sCapation = r.getString(R.string.retry);
                viewHolder.mAppNameView.setText(sCapation);
            }
        }
    }

    /**
     * The state comes from the DownloadAppList entry, not from info. For example, an entry in
     * state 0 with file size 2000 and progress 500 shows a visible bar at 500 of 2000 with the
     * waiting text and no cover, while state 2 hides the bar, shows the cover and sets the title
     * to resume.
     */
    protected void updateApkStatusView(ViewHolder viewHolder, AppNode info)
    {

        AppNode appNode = DownloadAppList.getInstance().get(info.getPackageName());
        if (appNode != null)
        {
            int state = appNode.getState();

            if (state == -1 || state == 0 || state == 10)
            {
                if (viewHolder.mProgressBar != null)
                {
                    viewHolder.mProgressBar.setMax(appNode.getFileSize());
                    viewHolder.mProgressBar.setProgress(appNode.getDownloadProgress());
                    if (4 == state)
                        viewHolder.mProgressBar.setProgress(appNode.getFileSize());
                    viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    // The cast requires the layout's progressBar view to be a TextProgressBar, and
                    // any other ProgressBar throws ClassCastException here.
                    _InternalInitTextProgressBarState((TextProgressBar) viewHolder.mProgressBar, appNode);
                }
            } else
            {
                if (viewHolder.mProgressBar != null)
                    viewHolder.mProgressBar.setVisibility(View.GONE);
            }

            if (state == 2 || state == 4 || state == 3)
            {
                if (viewHolder.mIconCover != null)
                    viewHolder.mIconCover.setVisibility(View.VISIBLE);
                updateGridTitleByApkStatus(viewHolder, appNode);
            } else
            {
                if (viewHolder.mIconCover != null)
                    viewHolder.mIconCover.setVisibility(View.GONE);
                // The name comes from info. These states have no status word, so a title left by
                // an earlier state 2, 3 or 4 on this cell is undone.
                if (viewHolder.mAppNameView != null)
                    viewHolder.mAppNameView.setText(info.getName());
            }

        } else
        {
            // Without a download record the cell goes back to its plain look and the badge is
            // worked out again, which also clears a bar, cover or title a recycled cell kept from
            // another item.
            if (viewHolder.mProgressBar != null)
                viewHolder.mProgressBar.setVisibility(View.GONE);
            if (viewHolder.mIconCover != null)
                viewHolder.mIconCover.setVisibility(View.GONE);
            if (viewHolder.mAppNameView != null)
                viewHolder.mAppNameView.setText(info.getName());
            if (viewHolder.mCornerIcon != null)
                updateCorner(viewHolder, info);
        }
    }
    
    /**
     * Every package change rebinds all visible cells, so install state, icons and badges are read
     * again.
     */
    public void onEventMainThread(PackageChangeEvent event)
    {
        notifyDataSetChanged();
    }
    
    protected void onAppIconLoaded(ImageView aImageView)
    {
        
    }

    /**
     * The icon view whose tag equals the node's icon key is looked up, and only for state 202 is
     * the loader called again with false. Other states, and keys with no matching view, are
     * ignored.
     */
    public void onEventMainThread(ImageLoadedEvent event)
    {
        String key =event.getNode().getIconKey();
        ImageView imageView = (ImageView) _appGridView.findViewWithTag(key);
        if (imageView != null)
        {
            switch (event.getState())
            {
                case 202:
                {
                     _asyncImageLoader.loadIcon(_fragment.getActivity(), event.getNode(), imageView, false);
                    break;
                }
            }
        }
    }
    
    /**
     * After this, binding an item that is not installed throws, because inflateHolderIcon calls
     * the cleared loader field.
     */
    public void destroy() 
    {
        BusProvider.get().unregister(this);
        _asyncImageLoader = null;
    }

}
