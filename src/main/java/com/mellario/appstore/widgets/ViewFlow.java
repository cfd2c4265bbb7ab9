package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * A Screen whose pages come from an Adapter (all built at once by setAdapter). It reports each
 * page switch to a ViewSwitchListener and to its FlowIndicator, which also hears every scroll.
 */
public class ViewFlow extends Screen {

    public interface ViewSwitchListener {
        /** view: the page now shown; position: its adapter position. */
        void onSwitched(View view, int position);
    }

    private ViewSwitchListener mSwitchListener;
    private FlowIndicator mIndicator;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScreenChangedListener(new OnScreenChangedListener() {
            @Override
            public void onScreenChanged(int from, int to) {
                View view = getChildAt(to);
                if (mIndicator != null) {
                    mIndicator.onSwitched(view, to);
                }
                if (mSwitchListener != null) {
                    mSwitchListener.onSwitched(view, to);
                }
            }
        });
    }

    /** Replaces the pages with one page per adapter item. */
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mSwitchListener = listener;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }
}
