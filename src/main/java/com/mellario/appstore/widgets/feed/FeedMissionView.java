/*
 * Shows one task as a single text line, the name and description joined by a hyphen.
 */
package com.mellario.appstore.widgets.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellario.appstore.net.loader.resp.TaskItem;
import com.mellario.opensky.androidho.ui.R;

public class FeedMissionView extends FrameLayout {

    private final Context _context;

    private View _view;

    private TextView _appName;

    public FeedMissionView(Context context, TaskItem mission) {
        super(context, null, 0);

        _context = context;

        LayoutInflater inflater = LayoutInflater.from(_context);
        if (inflater != null) {

            _view = inflater.inflate(R.layout.feed_item_mission, this);

            if (_view != null) {
                _appName = (TextView) _view.findViewById(R.id.appName);
                // For example, name "Sign in" and description "daily" give "Sign in-daily". Java
                // string concatenation turns a null part into the text "null".
                _appName.setText(mission.getTaskName() + "-" + mission.getTaskDesc());
            }
        }
    }
}
