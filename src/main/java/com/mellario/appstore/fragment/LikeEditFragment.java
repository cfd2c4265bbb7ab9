/*
 * Lets the user edit a short "game like" text of at most 36 characters and returns it to the
 * calling activity. The starting text comes from the "mylike" extra of the activity's intent. The
 * commit button writes the edited text back into that same intent under "mylike" and sets it as
 * the activity's RESULT_OK result before finishing. A TextWatcher trims input past the limit and
 * keeps the "n/36" counter current.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.VLog;
import com.mellario.opensky.androidho.ui.R;

public class LikeEditFragment extends WithTitleBaseFragment {

	private LinearLayout content;

	/**
	 * The incoming intent is reused as the result intent, so any other extras it carried are
	 * returned to the caller as well.
	 */
	Intent intent;
	private Button commit;
	private EditText edit;
	private TextView textNumber;
	private String like;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		content = (LinearLayout) View.inflate(context,
				R.layout.information_edit, null);
		initTitle(getResources().getString(R.string.game_like));
		intent = getIntent();
		setContent(content);
		initView();
		return v;
	}

	/**
	 * View组件初始化
	 */
	public void initView() {
		commit = (Button) content.findViewById(R.id.commit_information);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable myEdit = edit.getText();
				String content = "";
				// An empty field is returned as an empty string rather than left out of the
				// result.
				if (myEdit != null && myEdit.length() > 0) {
					content = myEdit.toString();
				}
				intent.putExtra("mylike", content);
				FragmentActivity activity = getActivity();
				activity.setResult(FragmentActivity.RESULT_OK, intent);
				finish();
			}
		});
		textNumber = (TextView) content.findViewById(R.id.edited_number);
		// A starting counter value that is overwritten once setText below fires the watcher.
		textNumber.setText("36/" + 36);
		edit = (EditText) content.findViewById(R.id.edit_information);
		TextWatcher mTextWatcher = new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// 记录输入框改变前的内容
				temp = s;

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				editStart = edit.getSelectionStart();
				editEnd = edit.getSelectionEnd();
				// When the recorded text is longer than 36 characters, the character just before
				// the cursor is deleted. The field is then reset with the trimmed text.
				if (temp.length() > 36) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					edit.setText(s);
					edit.setSelection(tempSelection);
				}
				// The counter shows the current length over the limit, for example "12/36" for
				// twelve characters.
				textNumber.setText(new StringBuilder(String.valueOf(s.length()))
						.append("/").append("36").toString());
			}

		};
		// The watcher is attached before the saved value is set, so loading that value also
		// updates the counter.
		edit.addTextChangedListener(mTextWatcher);
		like = intent.getStringExtra("mylike");
		edit.setText(like);

		VLog.i("push", "like->" + like);

	}

}
