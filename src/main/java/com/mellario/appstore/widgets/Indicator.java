package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide items (page dots or tabs), one per screen of a Screen. The item of the
 * current screen is selected, so its drawables show their selected state. With a Screen given
 * by setOnIndicatorChangeListener, a tap on an item shows that item's screen.
 */
public class Indicator extends LinearLayout implements OnScreenChangedListener {
    private final List<View> mItems = new ArrayList<View>();
    private int mCurrent;
    private Screen mScreen;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Must come before addItem: only items added afterwards switch the screen when tapped. */
    public void setOnIndicatorChangeListener(Screen screen) {
        mScreen = screen;
    }

    /**
     * Appends an item, tagged with its index (so findViewWithTag(index) finds it) and selected
     * when it is the current one.
     */
    public void addItem(View item) {
        final int index = mItems.size();
        mItems.add(item);
        item.setTag(Integer.valueOf(index));
        item.setSelected(index == mCurrent);
        if (mScreen != null) {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScreen.setCurrent(index);
                }
            });
        }
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public int getCount() {
        return mItems.size();
    }

    protected View getItem(int index) {
        return mItems.get(index);
    }

    /** Selects the item at to; from is not needed, so -1 ("none yet") is fine there. */
    @Override
    public void onScreenChanged(int from, int to) {
        mCurrent = to;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setSelected(i == to);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mItems.clear();
    }
}
