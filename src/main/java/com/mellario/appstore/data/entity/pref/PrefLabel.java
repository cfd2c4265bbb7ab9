/*
 * Label row whose title comes from the id used as a string resource. It has an optional subtext,
 * an optional arrow icon and an update badge that showUpdateIcon switches on or off later.
 */
package com.mellario.appstore.data.entity.pref;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

/**
 * 标签类型设置项
 */
public class PrefLabel extends Pref {
	private TextView mainTextView;
	private TextView subTextView;
	private ImageView moreIcon;
	private ImageView updateIcon;

	public PrefLabel(Fragment fragment) {
		super(fragment);
		this.type = Type.LABEL;
	}

	public PrefLabel(Fragment fragment, final int id, String subTxt, Boolean showMoreIcon, View.OnClickListener clickListener) {
		this(fragment);
		view.setOnClickListener(clickListener);
		view.setId(id);
		mainTextView.setText(id);
		if (subTxt != null) {
			subTextView.setText(subTxt);
		} else {
			// A hidden subtext stays hidden; setSubText changes only the text, not the visibility.
			subTextView.setVisibility(View.GONE);
		}
		// The Boolean is unboxed, so null throws. false leaves the icon as the layout defines it.
		if (showMoreIcon) {
			moreIcon.setVisibility(View.VISIBLE);
		}
		// The badge starts hidden in this form. The other constructor leaves it as the layout
		// defines it, so callers set it through showUpdateIcon.
		updateIcon.setVisibility(View.GONE);
	}

	public PrefLabel(Fragment fragment, final int id, String subTxt, Boolean showMoreIcon, View.OnClickListener clickListener, Boolean showUpdateIcon) {
		this(fragment);
		view.setOnClickListener(clickListener);
		view.setId(id);
		mainTextView.setText(id);
		if (subTxt != null) {
			subTextView.setText(subTxt);
		} else {
			subTextView.setVisibility(View.GONE);
		}
		if (showMoreIcon) {
			moreIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getView() {
		view = inflater.inflate(R.layout.pref_label, null);
		mainTextView = (TextView) view.findViewById(R.id.pref_label_maintext);
		subTextView = (TextView) view.findViewById(R.id.pref_label_subtext);
		moreIcon = (ImageView) view.findViewById(R.id.pref_label_image);
		updateIcon = (ImageView) view.findViewById(R.id.pref_label_image2);
		// bottomLine lets setItemBackground drop the divider on the last row.
		bottomLine = view.findViewById(R.id.pref_bottom_line);
	}

	public void showUpdateIcon(boolean isUpdate) {
		if (isUpdate) {
			updateIcon.setVisibility(View.VISIBLE);
		} else {
			updateIcon.setVisibility(View.GONE);
		}
	}

	public void setSubText(String str) {
		this.subTextView.setText(str);
	}
}
