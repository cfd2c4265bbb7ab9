/*
 * Single-choice row showing a title and the text of the entry whose "value" matches the current
 * value. Tapping the row asks the SettingsFragment to show the dialog built by createDialog. That
 * dialog lists every entry with a check mark on the current one. Choosing an entry copies its text
 * and value into the row, refreshes the labels, writes the preference, fires the callback and
 * closes the dialog. createDialog and onCancel share dialog id 14.
 */
package com.mellario.appstore.data.entity.pref;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.opensky.androidho.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 列表类型设置项
 */
public class PrefList extends Pref {
	private TextView tv;
	private TextView tv2;
	private List<Map<String, String>> list;
	private String titleText;

	public PrefList(Fragment activity, final SettingsFragment.PrefCallback prefCallback, List<Map<String, String>> list, String key, String value, String title) {
		this(activity, prefCallback, list, key, value, title, null);
	}

	public PrefList(Fragment activity, final SettingsFragment.PrefCallback prefCallback, final List<Map<String, String>> list, String key, String value, String title, String label) {
		this(activity);
		this.callback = prefCallback;
		this.key = key;
		this.list = list;
		this.value = value;
		this.titleText = title;
		// This needs a non-empty list whose maps each hold "value" and "text"; otherwise the
		// lookup in setValue throws.
		setValue();
		final PrefList list1 = this;
		this.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SettingsFragment) fragment).showAdapterDialog(list1);
			}
		});
	}

	public PrefList(Fragment fragment) {
		super(fragment);
		this.type = Type.LIST;
	}

	public void setList(List<Map<String, String>> list) {
		// The row is not refreshed here; the new list is used by the next setValue or
		// createDialog.
		this.list = list;
	}

	public void setPrefListValue(String mValue) {
		this.value = mValue;
		// Only the labels are updated; nothing is written and the callback is not fired.
		setValue();
	}

	/**
	 * Per-row view cache. mPos ties a recycled view to its current list position so onClick can
	 * find the entry.
	 */
	static class RadioHolder {
		ImageView mRadioButton;
		TextView mTextView;
		TextView mSubTextView;
		int mPos;
	}

	static class RadioAdapter extends BaseAdapter implements NotifyDialog.NotifyDialogKeyListener {
		List<Map<String, String>> mList;
		LayoutInflater mInflater;
		PrefList mPreList;
		/**
		 * getView updates this to the last bound position whose value matches the row's value.
		 */
		int mSelectedPos;

		RadioAdapter(PrefList preList, List<Map<String, String>> list, LayoutInflater inflater) {
			mPreList = preList;
			mList = list;
			mInflater = inflater;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RadioHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.pref_radio, parent, false);

				TextView textView = (TextView) convertView.findViewById(R.id.pref_radio_text);
				ImageView radioButton = (ImageView) convertView.findViewById(R.id.pref_radio_radio);
				radioButton.setClickable(false);

				holder = new RadioHolder();
				holder.mTextView = textView;
				holder.mRadioButton = radioButton;
				convertView.setTag(holder);
			}
			holder = (RadioHolder) convertView.getTag();
			Map<String, String> map = mList.get(position);
			holder.mTextView.setText(map.get("text"));
			holder.mPos = position;
			if (map.get("value").equals(mPreList.value)) {
				holder.mRadioButton.setImageResource(R.drawable.checked);
				mSelectedPos = position;
			} else {
				holder.mRadioButton.setImageDrawable(null);
			}
			// Rounded ends: with three entries, positions 0, 1 and 2 get the up, mid and down
			// backgrounds. A single entry gets the up background because position 0 is tested
			// first.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.settings_up_select);
			} else if (position == getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.settings_down_select);
			} else {
				convertView.setBackgroundResource(R.drawable.settings_mid_select);
			}
			convertView.setOnClickListener(this);
			return convertView;
		}

		public void onClick(View v) {
			RadioHolder tHolder = (RadioHolder) v.getTag();
			int pos = tHolder.mPos;
			ViewGroup parent = (ViewGroup) v.getParent();
			int length = parent.getChildCount();
			// Only the visible children are walked. Off-screen rows get the right mark when they
			// are rebound, because getView compares them against the updated value.
			for (int i = 0; i < length; i++) {
				if (((RadioHolder) parent.getChildAt(i).getTag()).mPos == pos) {
					tHolder.mRadioButton.setImageResource(R.drawable.checked);
					Map<String, String> map = mList.get(tHolder.mPos);
					mPreList.text = map.get("text");
					map.get("explain");
					mPreList.value = map.get("value");
					mPreList.setValue();
					mPreList.write();
				} else {
					RadioHolder holder = (RadioHolder) parent.getChildAt(i).getTag();
					holder.mRadioButton.setImageDrawable(null);
				}
			}
			// The dialog closes after every choice. Picking the entry that is already current
			// still writes and fires the callback.
			mPreList.onCancel();
		}

		@Override
		public boolean onKey(int which, int keyCode, KeyEvent event) {
			// Any key closes the dialog, and returning true reports the key as handled.
			mPreList.onCancel();
			return true;
		}
	}

	public NotifyDialog createDialog() {
		ListView tRadioView = new ListView(fragment.getActivity());
		tRadioView.setSelector(new ColorDrawable(0));
		tRadioView.setFadingEdgeLength(0);
		tRadioView.setCacheColorHint(0);
		RadioAdapter adapter = new RadioAdapter(this, list, inflater);
		tRadioView.setAdapter(adapter);
		tRadioView.setDivider(tRadioView.getResources().getDrawable(R.drawable.divider));
		// Id 14 must match the id that onCancel dismisses and removes. The adapter is also the
		// dialog's key listener.
		NotifyDialog listDialog = NotifyDialog.createNotifyDialog(NotifyDialog.ENUM_DIALOG_PRI.DIALOG_PRI_NORMAL, fragment.getActivity(), 14, adapter, tRadioView);
		return listDialog;
	}

	public void onCancel() {
		// This requires a BaseFragment owner. Any exception from dismissing or removing the dialog
		// is caught and ignored.
		try {
			((BaseFragment) fragment).dismissDialog(14);
			((BaseFragment) fragment).removeDialog(14);
		} catch (Exception e) {
		}
	}

	private void setValue() {
		int pos = getIndexByList();
		text = list.get(pos).get("text");
		tv.setText(titleText);
		tv2.setText(text);
	}

	@Override
	public void getView() {
		view = inflater.inflate(R.layout.pref_list, null);
		tv = (TextView) view.findViewById(R.id.pref_list_text);
		tv2 = (TextView) view.findViewById(R.id.pref_list_explain);
		bottomLine = view.findViewById(R.id.pref_bottom_line);
	}

	private int getIndexByList() {
		for (int i = 0; i < list.size(); i++) {
			// The first match wins. With no match, such as a null value or one missing from the
			// list, index 0 is used. For example, with values "a" and "b" and value "c", the row
			// shows the first entry's text while value stays "c".
			if (list.get(i).get("value").equals(value)) {
				return i;
			}
		}
		return 0;
	}
}
