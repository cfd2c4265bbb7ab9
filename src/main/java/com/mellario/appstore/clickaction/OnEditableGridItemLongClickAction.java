/*
 * Long-press listener for the editable grid that asks the fragment to enter edit mode, whichever
 * row was pressed.
 */
package com.mellario.appstore.clickaction;

import android.view.View;
import android.widget.AdapterView;

import com.mellario.appstore.fragment.BaseFragment;

/**
 * @Title: OnEditableGridItemLongClickAction.java
 * @Package com.mellario.appstore.clickaction
 * @Description: 长按进入编辑模式
 */

public class OnEditableGridItemLongClickAction implements
        AdapterView.OnItemLongClickListener {

    public OnEditableGridItemLongClickAction(BaseFragment activity) {
        _fragment = activity;
    }

    private final BaseFragment _fragment;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        _fragment.requestEditMode();
        // Returning true marks the long press as consumed.
        return true;
    }
}
