/*
 * Pop-up listing the rows of the account_selected layout, which reports the clicked row's position
 * to an OnItemClick callback.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellario.opensky.androidho.ui.R;

public class AselectedPopWindow extends BasePopWindow implements AdapterView.OnItemClickListener {

    private OnItemClick onItemClick;

    public ListView getListview() {
        return listview;
    }

    /**
     * The new list isn't added to the pop-up and isn't given the click listener.
     */
    public void setListview(ListView listview) {
        this.listview = listview;
    }

    private ListView listview;

    public AselectedPopWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Runs from BasePopWindow's constructor; listview has no initializer, so the value set here
     * survives this class's field setup.
     */
    @Override
    protected View createView() {
        LinearLayout layout = (LinearLayout) View.inflate(getContext(), R.layout.account_selected,
                null);
        listview = (ListView) layout.findViewById(R.id.account_list);
        listview.setOnItemClickListener(this);
        return layout;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Requires setOnItemClick first; a click with no callback set throws NullPointerException.
        onItemClick.onItemClick(position);
    }

    public static interface OnItemClick {
        public void onItemClick(int position);
    }

}
