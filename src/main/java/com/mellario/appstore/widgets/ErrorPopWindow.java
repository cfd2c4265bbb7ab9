/*
 * Pop-up window that shows an error tip as white, centered 14sp text on the pop_tip background.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

/**
 * 该类用于以弹出窗口展示错误提示语.
 */
public class ErrorPopWindow extends BasePopWindow {

    private TextView textView;
    private String   errorTip;

    public ErrorPopWindow(Context context) {
        super(context);
    }

    /**
     * errorTip is set after this(context) returns; createView reads the field whenever it is
     * called.
     */
    public ErrorPopWindow(Context context, String errorTip) {
        this(context);
        this.errorTip = errorTip;
    }

    @Override
    protected View createView() {
        textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.pop_tip);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14f);
        textView.setText(errorTip);
        return textView;
    }

    /**
     * Takes a string resource id; a call made before createView has built the text view is
     * ignored.
     */
    public void setErroerText(int errorTips) {
        if (textView != null) {
            textView.setText(errorTips);
        }
    }
}
