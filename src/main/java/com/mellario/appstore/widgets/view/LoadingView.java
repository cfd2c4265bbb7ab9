/*
 * A loading placeholder row with tag 9 that inflates either the single or the double loading
 * layout, depending on the flag passed to the constructor.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mellario.opensky.androidho.ui.R;

public class LoadingView extends LinearLayout {
	
	private Boolean single = true;
	
	public LoadingView(Context context, Boolean bSingle) {
		super(context);
		this.setTag(Integer.valueOf(9));
		single = bSingle;
		if (single) {
			View.inflate(context, R.layout.loading_item_single, this);
		} else {
			View.inflate(context, R.layout.loading_item_double, this);
		}
	}
}
