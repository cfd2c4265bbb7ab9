/*
 * Shows a rotating window of at most gridCount CompositeNodes from a fixed pool in a grid, with
 * each cell showing an app name, a star rating and an icon loaded asynchronously. The constructor
 * copies the pool into taskRoom and fills task with its first entries. shake() moves the window to
 * start just after the last node shown, wrapping around the pool, and then notifies the grid. The
 * grid parent is captured on the first getView so that bus image events can find cells by icon
 * key; destroy() unregisters the adapter from the bus.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.data.loader.AsyncImageLoader;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImageLoadedEvent;
import com.mellario.opensky.androidho.ui.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends AbsAdapter {

    private ViewGroup mGridView;

    private final int mGridCount;
    /**
     * taskRoom is the full pool and task is the visible window; getCount and getItem read only
     * task.
     */
    private final List<CompositeNode> taskRoom;
    private final List<CompositeNode> task;
    private int mBasePosition;
    private final int mCapacity;
    private AsyncImageLoader mAppIconLoader;

    public RecommendAdapter(Context context, List<CompositeNode> dataList) {
        this(context, dataList, Constants.COUNT_GRID_RECOMMAND);
    }

    public RecommendAdapter(Context context, List<CompositeNode> dataList, int gridCount) {
        super(context);
        BusProvider.get().register(this);
        mGridCount = gridCount;
        taskRoom = new ArrayList<CompositeNode>(dataList.size());
        task = new ArrayList<CompositeNode>(10);
        for (CompositeNode node : dataList) {
            taskRoom.add(node);
        }
        mBasePosition = 0;
        // The capacity is fixed here, so later changes to the caller's list are not seen.
        mCapacity = taskRoom.size();
        // The window holds the smaller of the two sizes. A pool of 3 with a grid of 8 shows 3
        // items, and shake then does nothing.
        int count = Math.min(gridCount, mCapacity);

        for (int i = 0; i < count; i++) {
            task.add(taskRoom.get(i));
        }

        mAppIconLoader = AsyncImageLoader.getInstance();
    }

    public List<CompositeNode> getData() {
        return task;
    }

    @Override
    public int getItemViewType(int position) {
        return 5;
    }

    public int getCount() {
        return task == null ? 0 : task.size();
    }

    public AbsNode getItem(int position) {
        // Returns the node's base node, which getView casts to AppNode, so every base node has to
        // be an AppNode.
        return task == null ? null : task.get(position).getBaseNode();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (mGridView == null) {
            mGridView = parent;
        }
        View view;
        if (convertView == null) {
            view = initConvertView();
        } else {
            view = convertView;
        }

        ViewHolder v = (ViewHolder) view.getTag();
        AppNode item = (AppNode) getItem(position);
        v.mItemModel = item;

        v.mAppNameView.setText(item.getName());
        // Halves the node's star value, so 7 becomes a rating of 3.5.
        v.mStarView.setRating(item.getStar() / 2.0f);
        inflateHolderIcon(v, item, position);
        return view;

    }

    private int background;
    public boolean isDetail;

    private void initBackground() {
        TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery);
        // Takes the resource id of the first attribute in the Gallery styleable, or 0 if it is not
        // set.
        background = a.getResourceId(0, 0);
        a.recycle();
    }

    /**
     * Finds where the last shown node sits in the pool and starts the next window just after it.
     * With capacity 10 and count 4, a last index of 8 gives base 9; since 9+4 >= 10, the window is
     * index 9 followed by indices 0 to 2. A last index of 2 gives indices 3 to 6.
     */
    public void shake(boolean fowards) {
        int count = mGridCount;
        if (mCapacity > count) {
            CompositeNode d = task.get(task.size() - 1);
            // indexOf uses equals, so if the pool holds duplicate nodes, the first match decides
            // where the window moves.
            int i = taskRoom.indexOf(d);
            mBasePosition = (i + 1) % mCapacity;
            // When the window ends exactly at the pool end, for example base 6 with count 4 and
            // capacity 10, the wrap loop adds nothing and the result matches the plain branch.
            if (mBasePosition + count >= mCapacity) {
                task.clear();
                for (int index = mBasePosition; index < mCapacity; index++) {
                    task.add(taskRoom.get(index));
                }

                // wrap around to the start of the pool
                for (int index = 0, size = mBasePosition + count - mCapacity; index < size; index++) {
                    task.add(taskRoom.get(index));
                }
            } else {
                task.clear();
                for (int index = 0; index < count; index++) {
                    task.add(taskRoom.get(mBasePosition + index));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates grid_item and stores its holder as the tag, which getView reads back from both new
     * and recycled cells.
     */
    View initConvertView() {
        if (background == 0) {
            initBackground();
        }
        View v = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, null);
        ViewHolder holder = new ViewHolder();
        holder.mIconView = (ImageView) v.findViewById(R.id.icon);
        holder.mAppNameView = (TextView) v.findViewById(R.id.text);
        holder.mStarView = (RatingBar) v.findViewById(R.id.star);

        v.setTag(holder);

        return v;
    }

    /**
     * On state 202, re-requests the full icon for the grid cell tagged with the node's icon key.
     * The event is ignored if no grid has been captured yet or no cell matches.
     */
    public void onEventMainThread(ImageLoadedEvent event) {
        switch (event.getState()) {
        case 202:
            String key = event.getNode().getIconKey();
            if (mGridView != null) {
                ImageView view = (ImageView) mGridView.findViewWithTag(key);
                if (view != null) {
                    mAppIconLoader.loadIcon(context, event.getNode(), view, false);
                }
            }
            break;
        default:
            break;
        }
    }

    protected void inflateHolderIcon(ViewHolder viewHolder, AppNode itemInfo, int positon) {
        // The icon is always requested as a thumbnail here; the full version is loaded only from
        // the image event handler.
        mAppIconLoader.loadIcon(context, itemInfo, viewHolder.mIconView, true);
    }

    @Override
    public void destroy() {
        if (mAppIconLoader != null) {
            mAppIconLoader = null;
        }
        // Unregistering stops further image events; the loader reference is dropped just before.
        BusProvider.get().unregister(this);

    }

}
