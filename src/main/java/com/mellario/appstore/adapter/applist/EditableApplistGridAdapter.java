/*
 * Grid adapter that shows the delete icon in every AppNode cell's corner while the owning fragment
 * is in edit mode, and otherwise keeps the base badge rules.
 */
package com.mellario.appstore.adapter.applist;

import android.view.View;

import com.mellario.appstore.adapter.ViewHolder;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.widgets.AppListGridView;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;

public class EditableApplistGridAdapter extends BaseApplistGridAdapter
{

    public EditableApplistGridAdapter(BaseFragment activity, List<AbsNode> appList, AppListGridView gridView)
    {
        super(activity, appList, gridView);
    }

    @Override
    protected void updateCorner(ViewHolder viewHolder, AppNode itemInfo)
    {
        // The base updateApkStatusView may call updateCorner again, and that call reaches this
        // override, so the delete icon is not undone.
        if (this.getBaseContext().isEditMode())
        {
            viewHolder.mCornerIcon.setVisibility(View.VISIBLE);
            viewHolder.mCornerIcon.setImageResource(R.drawable.delete_btn);
        } else
        {
            super.updateCorner(viewHolder, itemInfo);
        }
    }
}
