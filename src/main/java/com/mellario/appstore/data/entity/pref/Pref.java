/*
 * Base for one row of a settings screen. Each subclass inflates its row in getView, and both
 * constructors call getView at once, so view and the subclass widgets are ready as soon as super
 * returns. write stores value under key in the default shared preferences, then reports the change
 * to the optional callback.
 */
package com.mellario.appstore.data.entity.pref;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.common.DisplayUtil;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.opensky.androidho.ui.R;

/**
 * 设置项的基类
 */
public abstract class Pref {
	public String text;
	public String key;
	public String value;
	public Type type;
	public View itemView;
	public View view;
	public LayoutInflater inflater;
	public Fragment fragment;
	public View bottomLine = null;
	protected SettingsFragment.PrefCallback callback;

	public Pref(Fragment fragment, String text) {
		this.text = text;
		this.fragment = fragment;
		this.inflater = fragment.getActivity().getLayoutInflater();
		// This runs before any subclass constructor body or field initializer, so a subclass field
		// given an initializer would overwrite what getView assigned. text is already set at this
		// point for subclasses that display it.
		getView();
	}

	public Pref(Fragment activity) {
		this.fragment = activity;
		this.inflater = activity.getActivity().getLayoutInflater();
		getView();
	}

	public abstract void getView();

	public void setLayout() {
		if (view != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.width = DisplayUtil.dip2px(fragment.getActivity(), 308.0f);
			view.setLayoutParams(params);
		}
	}

	public void setItemBackground(int resourceId) {
		if (view != null) {
			view.setBackgroundResource(resourceId);
			// A bottom or single-row background marks the last row of a group, so its divider is
			// dropped.
			if (resourceId == R.drawable.settings_down_select || resourceId == R.drawable.settings_single_select) {
				hideBottomLine();
			}
		}
	}

	public void hideBottomLine() {
		if (bottomLine != null) {
			bottomLine.setVisibility(View.GONE);
		}
	}

	public void write() {
		SharedPreferences.Editor mEditor = SettingData.getDefaultSharedPreferences().edit();
		mEditor.putString(key, value);
		// commit writes synchronously, so the stored value is in place before the callback runs.
		mEditor.commit();
		if (callback != null) {
			callback.callback(key, value);
		}
	}
}
