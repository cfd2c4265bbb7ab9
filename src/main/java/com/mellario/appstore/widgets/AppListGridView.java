/*
 * Grid that ends the owning fragment's edit mode when a touch lands between items, and can
 * optionally grow to its full content height. The fragment comes either from a ShardActivity host
 * or from the second constructor.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.plugin.api.activity.ShardActivity;

public class AppListGridView extends GridView {

    private boolean bAutoFitContentHeight = false;
    private boolean _isVisible = true;
    protected BaseFragment _activity;
    protected BaseAdapter _adapter;

    public AppListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the context is not a ShardActivity hosting a BaseFragment, _activity stays null and
        // touches never end edit mode.
        if (context instanceof ShardActivity) {
            Fragment fragment = ((ShardActivity) context).getFragment();
            if (fragment instanceof BaseFragment) {
                _activity = (BaseFragment) fragment;
            }
        }
    }
    
    public AppListGridView(BaseFragment activity){
        super(activity.getActivity());
        _activity = activity;
    }

    public void setAutoFitContentHeight(boolean aAutoFitContentHeight) {
        this.bAutoFitContentHeight = aAutoFitContentHeight;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) {
           // Any adapter that isn't a BaseAdapter throws here; passing null keeps the previous
           // _adapter.
           _adapter = (BaseAdapter)adapter; 
        }
        
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The event is still passed to the grid afterwards, so scrolling and clicks work as usual.
        if (_activity != null && pointToPosition(x, y) == INVALID_POSITION) {
            _activity.invalidEditMode();
        }
        return super.onTouchEvent(ev);
    }

    public boolean isVisible() {
        return _isVisible;
    }

    public void setVisible(boolean _isVisible) {
        this._isVisible = _isVisible;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height_spec;
        if (bAutoFitContentHeight && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MAX_VALUE >> 2 fits the size bits of a MeasureSpec; an AT_MOST bound this large lets
            // the grid measure every row and take their total height.
            height_spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            height_spec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, height_spec);
    }

}
