/*
 * Checkbox row that stores "1" or "0" under its key. Tapping the row toggles the box, and every
 * change of the box runs doCheck, which sets value and calls write. The stored preference and the
 * callback therefore follow the box.
 */
package com.mellario.appstore.data.entity.pref;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

/**
 * 勾选框类型的设置项
 */
public class PrefCheckbox extends Pref {
	public CheckBox checkBox;

	public PrefCheckbox(String name, Fragment fragment) {
		super(fragment, name);
		type = Type.CHECKBOX;
		this.view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.pref_checkbox_checkbox);
				// Toggling the box fires the change listener set in getView, and that listener
				// does the write.
				checkBox.setChecked(!(checkBox.isChecked()));
			}
		});
	}

	public PrefCheckbox(Fragment activity, SettingsFragment.PrefCallback prefCallback, String str, String describe, String key, boolean isChecked) {
		this(str, activity);
		this.key = key;
		this.callback = prefCallback;
		View description = view.findViewById(R.id.pref_describe);
		if (TextUtils.isEmpty(describe)) {
			description.setVisibility(View.GONE);
		} else {
			TextView txtView = (TextView) this.view.findViewById(R.id.pref_subtext);
			txtView.setText(describe);
			description.setVisibility(View.VISIBLE);
		}
		// setChecked notifies only on a real change. So true here writes "1" and fires the
		// callback once during construction, while false writes nothing. key and callback are set
		// just above for that reason.
		checkBox.setChecked(isChecked);
	}

	public PrefCheckbox(Fragment activity, SettingsFragment.PrefCallback prefCallback, String str, String key, boolean isChecked) {
		this(activity, prefCallback, str, null, key, isChecked);
	}

	@Override
	public void getView() {
		view = inflater.inflate(R.layout.pref_checkbox, null);
		bottomLine = view.findViewById(R.id.pref_bottom_line);
		TextView name = (TextView) view.findViewById(R.id.pref_checkbox_text);
		// text is already assigned by the Pref constructor before it calls getView.
		name.setText(text);
		checkBox = (CheckBox) view.findViewById(R.id.pref_checkbox_checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				doCheck();
			}
		});
	}

	public void doCheck() {
		value = checkBox.isChecked() ? "1" : "0";
		write();
	}
}
