/*
 * Section heading row that shows text only. It sets no bottomLine, so hideBottomLine does nothing
 * for it, and it writes no preference.
 */
package com.mellario.appstore.data.entity.pref;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

/**
 * 类别名称
 */
public class PrefTitle extends Pref {
	public final static int layout = R.layout.pref_title;

	public PrefTitle(Fragment fragment, String text) {
		super(fragment, text);
		type = Type.TITLE;
	}

	@Override
	public void getView() {
		view = inflater.inflate(R.layout.pref_title, null);
		TextView tv = (TextView) view.findViewById(R.id.pref_title_text);
		tv.setText(text);
	}

}
