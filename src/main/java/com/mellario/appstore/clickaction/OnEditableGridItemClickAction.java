/*
 * Extends the app list tap handling for an editable grid. In edit mode, an installed-state app
 * (state 6) opens dialog 26 instead of its normal action. A placeholder node posts a load-fail
 * event carrying an entry extra on the EventBus. Every other row falls through to the inherited
 * behaviour.
 */
package com.mellario.appstore.clickaction;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mellario.appstore.baseapi.event.FrameLoadFailEvent;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.FakeNode;
import com.mellario.appstore.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

public class OnEditableGridItemClickAction extends OnApplistItemClickAction {

    public OnEditableGridItemClickAction(BaseFragment activity,
            BaseAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position < _adapter.getCount()) {
            AbsNode item = (AbsNode) _adapter.getItem(position);
            // Edit mode is checked first. In edit mode, an AppNode in any state other than 6 falls
            // through to super.onItemClick; outside edit mode, only FakeNode is intercepted.
            if (_fragment.isEditMode() && item instanceof AppNode) {
                AppNode info = (AppNode) item;
                if (info.getState() == 6) {
                    // Uses the fragment's base path directly. The inherited constructor copies
                    // that same value into mPath.
                    info.setPath(_fragment.getBasePath(),
                            Integer.toString(position), info.getName());
                    _fragment.showDialog(26, info);
                    return;
                }
            } else if (item instanceof FakeNode) {
                // 占位View，点击跳到商店我的游戏
                Intent intent = new Intent();
                // The intent is never started here; it only carries the entry extra inside the
                // posted event.
                intent.putExtra("Entry",
                        "Entry_MyGames");
                EventBus.getDefault()
                        .post(new FrameLoadFailEvent(intent));
                return;
            }
            super.onItemClick(parent, view, position, id);
        }
    }
}
