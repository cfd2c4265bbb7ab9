/*
 * Backs a list of app entries in which each row shows a name, a size line, an icon and a move
 * button. The button's look and click action depend on whether the entry is movable. Row data
 * lives in the list held by the parent adapter, and every mutator here edits that list through
 * getList() and then calls notifyDataSetChanged. getView reuses recycled rows through a
 * MoveViewHolder stored as the row's tag, then fills in the text, button state and icon for the
 * current position. Callers pick an entry by assigning mSelectedInfo and then call
 * removeSelectedItem, which drops it from the list and deletes the file at its path.
 */
package com.mellario.appstore.adapter.applist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.clickaction.OnMoveButtonClickAction;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.widgets.AppListView;
import com.mellario.appstore.widgets.view.MaskImageView;
import com.mellario.opensky.androidho.ui.R;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class MovableAdapter extends AbsAppAdapter implements View.OnClickListener {
    /**
     * Receives the clicks forwarded by onClick; destroy clears it so the adapter stops holding the
     * caller's listener.
     */
    private View.OnClickListener                      mOnLocalListener;
    protected ImageCache    mImageCache = ImageCache.getInstance();
    /**
     * Set by callers before removeSelectedItem, which reads it and then resets it to null.
     */
    public AppNode                                              mSelectedInfo;
    public AppListView                 mListView;
    public View.OnClickListener getOnLocalListener()
    {
        return mOnLocalListener;
    }

    public void setOnLocalListener(View.OnClickListener onLocalListener)
    {
        this.mOnLocalListener = onLocalListener;
    }
    public MovableAdapter(Context context, List<AbsNode> appList, int drawId) {
        super(context, appList);
       
    }

    public void add(AppNode object) 
    {
        getList().add(object);
        notifyDataSetChanged();
    }

    
    public void addAll(Collection<? extends AppNode> collection) 
    {
        getList().addAll(collection);
        notifyDataSetChanged();
    }

    
    public void addAll(AppNode... items) 
    {
        for (AppNode item : items) 
        {
            getList().add(item);
        }
        notifyDataSetChanged();
    }


    public void insert(AppNode object, int index)
    {
        // index follows List.add(int, E): 0 inserts at the front, size() appends, and any value
        // outside that range throws IndexOutOfBoundsException.
        getList().add(index, object);
        notifyDataSetChanged();
    }

    
    /**
     * 移除选中的APP
     * @return
     */
    public boolean removeSelectedItem()
    { 
        boolean rs = false;
        // Keeps the node after the field is cleared below, so its file path can still be read.
        AppNode selected = mSelectedInfo;
        if (mSelectedInfo != null)
        {
            rs = getList().remove(mSelectedInfo);
            mSelectedInfo = null;
            // Redraws only when the node was actually in the list, since remove compares with
            // equals and leaves the list unchanged on a miss.
            if (rs)
                notifyDataSetChanged();
        }
        // The file delete runs whether or not the list removal succeeded, and any exception it
        // throws is swallowed, so the return value reports only the list removal.
        try
        {
            String path = selected.getFilePath();
            if (path != null)
            {
                File file = new File(path);
                file.delete();
            }
        }
        catch (Exception e)
        {
        }
        return rs;
    }

    /**
     * 移除列表源数据中指定的对象
     * @param object -- 要移除的AppNode对象
     */
    public void remove(AppNode object)
    {
        getList().remove(object);
        notifyDataSetChanged();
    }

    
    public void clear() 
    {
        getList().clear();
        notifyDataSetChanged();
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // When the parent holds no list, no row is built and null is returned.
        if (getList()!=null)
        {
            AppNode itemInfo = (AppNode) getItem(position);
            MoveViewHolder viewHolder = null;
            // A row is inflated only when there is no recycled view; attaching the holder as the
            // tag lets later binds skip the findViewById lookups.
            if (convertView == null)
            {
               convertView = this.getLayoutInflater().inflate(R.layout.baseitem_appmove, null);
                viewHolder = new MoveViewHolder();
                viewHolder.setTitle((TextView) convertView.findViewById(R.id.appname))
                .setSize((TextView) convertView.findViewById(R.id.appsize))
                .setIcon((MaskImageView) convertView.findViewById(R.id.icon))
                .setMove((Button) convertView.findViewById(R.id.appmove));
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = ((MoveViewHolder) convertView.getTag());
            }
            // The holder is re-bound on every call because a recycled row may have shown a
            // different entry.
            viewHolder.setItemInfo(itemInfo);

            inflateHolderView(viewHolder, itemInfo);
            inflateHolderIcon(viewHolder.getIcon(), itemInfo);
            view = convertView;
        }
        return view;
    }

    /**
     * 更新控件的文字显示
     * @param viewHolder
     * @param itemInfo
     */
    private void inflateHolderView(MoveViewHolder viewHolder, AppNode itemInfo)
    {
        viewHolder.setTitleText(itemInfo.getName());
        updateApkStatusView(viewHolder, itemInfo);
       
    }

    
    public void onClick(View v)
    {
    	if(mOnLocalListener!=null)
    	{
    		mOnLocalListener.onClick(v);
    	}
    }
    /**
     * 更新Item的大小与可移动状态
     * @param viewHolder
     * @param info
     */
    protected void updateApkStatusView(MoveViewHolder viewHolder, AppNode info)
    {
        viewHolder.setMoveState(info.isMovable(),info,getContext());
        viewHolder.setSizeText(getContext().getString(R.string.size) + AppUtil.buildEffictiveSize(info.getFileSize()));
    }

    @Override
    public void destroy()
    {
        // The listener is dropped before the parent tears down, so the adapter stops forwarding
        // clicks to the caller.
        setOnLocalListener(null);
        super.destroy();
    }
    
    /**
     * Non-static, so its methods reach the enclosing adapter's getContext(); the setters return
     * the holder so getView can chain them.
     */
    public final class MoveViewHolder
    {
        private ImageView icon;
        private TextView  title;
        private TextView  size;
        private Button    move;
        private AppNode itemInfo;
        public AppNode getItemInfo()
        {
            return itemInfo;
        }

        public void setItemInfo(AppNode itemInfo)
        {
            this.itemInfo = itemInfo;
        }

        public ImageView getIcon()
        {
            return icon;
        }

        public MoveViewHolder setIcon(ImageView icon)
        {
            this.icon = icon;
            return this;
        }

        public TextView getTitle()
        {
            return title;
        }

        public MoveViewHolder setTitle(TextView title)
        {
            this.title = title;
            return this;
        }

        public TextView getSize()
        {
            return size;
        }

        public MoveViewHolder setSize(TextView size)
        {
            this.size = size;
            return this;
        }

        public Button getMove()
        {
            return move;
        }

        public MoveViewHolder setMove(Button move)
        {
            this.move = move;
            return this;
        }

        public void setTitleText(String title)
        {
            if (this.title != null)
                this.title.setText(title);
        }

        public void setSizeText(String size)
        {
            if (this.size != null)
                this.size.setText(size);
        }

        public void setMoveState(Boolean enable,AppNode node,Context context)
        {            
            // Rows inflated without a move button skip the state update entirely.
            if (move != null)
            {
                if (enable)
                {
                    move.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_bg_selector));
                    move.setClickable(true);
                    move.setText(R.string.appmove_can);
                    move.setTextColor(-1);
                    
                    // A new action bound to this node is attached on each enabled bind, so a
                    // recycled button acts on the entry it now shows.
                    move.setOnClickListener(new OnMoveButtonClickAction(context,node));
                }
                else
                {
                    move.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    move.setClickable(false);
                    move.setText(R.string.appmove_cant);
                    move.setTextColor(0xff9a9a9a);
                    // Clearing the listener matters for recycled rows, whose button may still
                    // carry the action of a movable entry shown earlier.
                    move.setOnClickListener(null);
                }
            }
        
        }
    }
}
