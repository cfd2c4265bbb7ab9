/*
 * Shows the installed games in an editable grid, or a placeholder view when there are none. The
 * view only builds itself when created from a ShardActivity whose fragment is a BaseFragment, and
 * that fragment is handed to the adapter and the click actions. The adapter is created in the
 * constructor, destroyed on detach and rebuilt on the next attach, so the grid keeps working when
 * the view is removed and added again. Callers refresh rows with notifyDataSetChanged and the
 * placeholder with buildTip.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mellario.appstore.adapter.applist.BaseApplistGridAdapter;
import com.mellario.appstore.adapter.applist.EditableApplistGridAdapter;
import com.mellario.appstore.clickaction.OnEditableGridItemClickAction;
import com.mellario.appstore.clickaction.OnEditableGridItemLongClickAction;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ShardActivity;

public class LocalGameView extends FrameLayout {
    Context _context;
    private AppListGridView _localGameView;
    private BaseApplistGridAdapter _localGameAdapter;
    private BaseFragment baseFragment;
    private View empty;

    public LocalGameView(Context context) {
        super(context);
        _context = context;
        if (context instanceof ShardActivity) {
            baseFragment = (BaseFragment) ((ShardActivity) context).getFragment();
        }
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only after a detach cleared the adapter, so the first attach reuses the one
        // made in initView. The click action holds the adapter, so it is replaced too, while the
        // long-click listener stays set from initView.
        if (_localGameAdapter == null && baseFragment != null) {
            _localGameAdapter =
                    new EditableApplistGridAdapter(baseFragment, InstalledAppList.getInstance()
                            .getInstalledGame(), _localGameView);
            _localGameView.setAdapter(_localGameAdapter);
            _localGameView.setOnItemClickListener(new OnEditableGridItemClickAction(baseFragment,
                    _localGameAdapter));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (_localGameAdapter != null) {
            _localGameAdapter.destroy();
        }
        // Nulling the adapter marks it for rebuilding on the next attach.
        _localGameAdapter = null;
        super.onDetachedFromWindow();
    }

    private void initView() {
        if (baseFragment == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(_context);
        View localGameView = inflater.inflate(R.layout.app_manager, this, true);

        _localGameView = (AppListGridView) localGameView.findViewById(R.id.local_game);
        _localGameAdapter =
                new EditableApplistGridAdapter(this.baseFragment, InstalledAppList.getInstance()
                        .getInstalledGame(), _localGameView);
        _localGameView.setAdapter(_localGameAdapter);
        _localGameView.setOnItemClickListener(new OnEditableGridItemClickAction(this.baseFragment,
                _localGameAdapter));
        _localGameView
                .setOnItemLongClickListener(new OnEditableGridItemLongClickAction(baseFragment));
        empty = localGameView.findViewById(R.id.empty);
        buildTip();
    }

    public void buildTip() {
        // Checks the live installed-game count: for example, zero games hides the grid and shows
        // the placeholder. It must be called again when that list changes, since
        // notifyDataSetChanged does not do it.
        if (InstalledAppList.getInstance().getInstalledGame().size() > 0) {
            this._localGameView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            this._localGameView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    public void notifyDataSetChanged() {
        if (_localGameAdapter != null)
            _localGameAdapter.notifyDataSetChanged();
    }

    public boolean hasUpdateGames() {
        return UpdateAppList.getInstance().size() > 0;
    }
}
