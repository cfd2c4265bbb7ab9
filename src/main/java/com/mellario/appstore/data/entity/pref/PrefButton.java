/*
 * Button row built from an id, a button label resource, an optional description and one click
 * listener that both the row and its button use.
 */
package com.mellario.appstore.data.entity.pref;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

/**
 * 按钮类型设置项
 */
public class PrefButton extends Pref {
	private Button button;
	private TextView mainTextView;

	public PrefButton(Fragment activity) {
		super(activity);
		this.type = Type.BUTTON;
	}

	public PrefButton(Fragment activity, final int id, int text, String desc, View.OnClickListener onclickListener) {
		this(activity);
		this.view.setOnClickListener(onclickListener);
		this.view.setId(id);
		// The id also serves as the title's string resource. The row and the button carry the same
		// id, so a shared listener sees that one id whichever of them is clicked.
		this.mainTextView.setText(id);
		button.setText(text);
		button.setId(id);
		button.setOnClickListener(onclickListener);
		View describe = view.findViewById(R.id.pref_describe);
		// A null or empty description hides the whole describe block.
		if (TextUtils.isEmpty(desc)) {
			describe.setVisibility(View.GONE);
		} else {
			TextView txtView = (TextView) this.view.findViewById(R.id.pref_subtext);
			txtView.setText(desc);
			describe.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getView() {
		view = inflater.inflate(R.layout.pref_button, null);
		mainTextView = (TextView) view.findViewById(R.id.pref_button_text);
		button = (Button) view.findViewById(R.id.pref_button);
		bottomLine = view.findViewById(R.id.pref_bottom_line);
	}
}
