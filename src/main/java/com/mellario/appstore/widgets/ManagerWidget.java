/*
 * A PopupWindow showing a given content view, optionally with a fixed width and height in pixels,
 * adding no behaviour of its own.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class ManagerWidget extends PopupWindow {
    public ManagerWidget(View contentView) {
        super(contentView);
    }

    public ManagerWidget(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
