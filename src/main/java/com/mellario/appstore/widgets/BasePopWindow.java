/*
 * Pop-up base that wraps the subclass's createView result in a vertical wrap-content layout with a
 * transparent background.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {
    private final LinearLayout mLayout;
    public Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public BasePopWindow(Context context) {
        super(context);
        mContext = context;
        mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // createView runs during this constructor, before the subclass's constructor body and
        // field initializers, so it must not depend on them.
        mLayout.addView(createView());
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0x0000 is fully transparent, so only the content view's own drawing shows.
        ColorDrawable cd = new ColorDrawable(0x0000);
        this.setBackgroundDrawable(cd);
        this.setContentView(mLayout);
    }

    protected abstract View createView();

}
