/*
 * List view base with the app's selector, no fading edge, a zero cache colour hint and an optional
 * divider, which can also size itself to its full content height.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.mellario.opensky.androidho.ui.R;

public class BaseApplistView extends ListView {

    public BaseApplistView(Context context) {
        // The constructors chain to the three-argument one, with the divider on by default.
        this(context, null);
    }

    private boolean bAutoFitContentHeight = false;

    public BaseApplistView(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    public BaseApplistView(Context context, AttributeSet attrs, boolean aDividerLine) {
        super(context, attrs);

        if (!aDividerLine) {
            setDividerHeight(0);
        }
        setSelector(R.drawable.list_selector);
        setFadingEdgeLength(0);
        // A zero cache colour hint keeps the list background from going solid while scrolling.
        setCacheColorHint(0);
    }

    public void setAutoFitContentHeight(boolean aAutoFitContentHeight) {
        this.bAutoFitContentHeight = aAutoFitContentHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height_spec;
        if (bAutoFitContentHeight && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // A huge AT_MOST bound, shifted to fit the MeasureSpec size bits, lets the list
            // measure every row when it wraps its content.
            height_spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            height_spec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, height_spec);
    }

}
