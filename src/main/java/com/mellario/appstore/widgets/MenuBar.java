package com.mellario.appstore.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mellario.appstore.common.Config;
import com.mellario.opensky.androidho.ui.R;

/**
 * Tab bar of the tab fragments: an Indicator whose items are the tab views, or MenuItems built by
 * createContent. The bar spans the screen, so each tab is Config.getWidth() / getCount() wide.
 * Selector, text colour and text size apply to every tab, the text ones to MenuItem labels.
 */
public class MenuBar extends Indicator {
    /** Label size, in sp, of the MenuItems createContent builds when setTextSize was not called. */
    private static final int DEFAULT_TEXT_SIZE = 14;

    private int mSelector;
    private float mTextSize;
    private ColorStateList mTextColor;

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a tab with its separator in front of it; the first tab gets none. */
    public void addItem(View item, View separator) {
        if (getCount() > 0) {
            addView(separator, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        }
        addItem(item);
    }

    @Override
    public void addItem(View item) {
        super.addItem(item);
        style(item);
    }

    /** One MenuItem per title; icons may be null, or hold null entries, for text-only tabs. */
    public void createContent(String[] titles, Drawable[] icons) {
        for (int i = 0; i < titles.length; i++) {
            addItem(new MenuItem(getContext(), icons == null ? null : icons[i], titles[i], DEFAULT_TEXT_SIZE));
        }
    }

    public int getUnitWidth() {
        return Config.getWidth() / Math.max(getCount(), 1);
    }

    /** Left edge of the tab at position, e.g. tab 2 of 3 on a 720 px screen gives 480. */
    public int getOffset(int position) {
        return position * getUnitWidth();
    }

    public void setDivider(int drawableId) {
        setDividerDrawable(getResources().getDrawable(drawableId));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /** Background (normally a state list) of every tab. */
    public void setSelector(int drawableId) {
        mSelector = drawableId;
        restyle();
    }

    /** colorStateId: a colour state list resource for the labels. */
    public void setTextColor(int colorStateId) {
        mTextColor = getResources().getColorStateList(colorStateId);
        restyle();
    }

    /** dimenId: a dimension resource for the labels. */
    public void setTextSize(int dimenId) {
        mTextSize = getResources().getDimension(dimenId);
        restyle();
    }

    private void restyle() {
        for (int i = 0; i < getCount(); i++) {
            style(getItem(i));
        }
    }

    private void style(View item) {
        if (mSelector != 0) {
            item.setBackgroundResource(mSelector);
        }
        TextView label = (TextView) item.findViewById(R.id.menu_txt_btn_option);
        if (label != null) {
            if (mTextColor != null) {
                label.setTextColor(mTextColor);
            }
            if (mTextSize > 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }
    }
}
