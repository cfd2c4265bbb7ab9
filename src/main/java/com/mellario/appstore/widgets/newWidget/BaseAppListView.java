/*
 * Plain list with only the shared base styling, without AppListView's padding or end-of-list
 * toast.
 */
package com.mellario.appstore.widgets.newWidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 
 * 普通列表，不需要结合内部数据
 */
public class BaseAppListView extends AbsAppListView {

    public BaseAppListView(Context context) {
        super(context);
    }

    public BaseAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initSetting() {
        super.initSetting();
    }
}
