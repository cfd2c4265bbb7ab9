/*
 * Base ListView that applies a shared look from both constructors: no fading edge, a transparent
 * selector and divider, a hidden vertical scroll bar and an 8dp divider gap.
 */
package com.mellario.appstore.widgets.newWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.mellario.appstore.common.DisplayUtil;

/**
 * 列表基础类，抽象的每个基础列表都要继承该类
 */
public abstract class AbsAppListView extends ListView {

    public AbsAppListView(Context context) {
        super(context);
        initSetting();
    }

    public AbsAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    /**
     * Runs from the constructors, so an override runs before the subclass's field initializers and
     * must not rely on them. The 8dp height is converted to pixels for the current screen density.
     */
    protected void initSetting() {
        this.setFadingEdgeLength(0);
        this.setCacheColorHint(0);
        this.setDividerHeight(DisplayUtil.dip2px(getContext(), 8.0F));
        this.setVerticalScrollBarEnabled(false);
        this.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

}
