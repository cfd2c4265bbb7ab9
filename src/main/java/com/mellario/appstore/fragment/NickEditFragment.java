/*
 * Lets the user change their nickname. The starting value comes from the launching intent's "nick"
 * extra, and a text watcher caps the input and updates a counter. On submit the text is checked
 * with AccountUtil.isNickLegal, and a copy of the stored user info carrying the new nickname is
 * sent through DataService.modifyUserInfo. The reply arrives as an EditPersonInformationEvent on
 * the bus, which is registered in onCreate and unregistered in onDestroy. On success the returned
 * bean replaces PhoneInfo.userInfo's bean, the nickname goes back to the caller as a RESULT_OK
 * result, and the screen finishes; on failure an error text is shown.
 */
package com.mellario.appstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.EditPersonInformationEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;

/**
 * 昵称编辑页面功能实现类
 */
public class NickEditFragment extends WithTitleBaseFragment {
	/** 编辑提交按钮 */
	private Button commit;
	/** 错误提示 */
	private TextView errorTips;
	/** 昵称输入框 */
	private EditText edit;
	/** 字数显示 */
	private TextView textNumber;
	/** 内容布局 */
	private LinearLayout content;
	/** 意图对像 */
	Intent intent;
	/** 存储用户输入的昵称 */
	private String nick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here so the reply to a submit can reach onEventMainThread; onDestroy undoes
		// it.
		BusProvider.get().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Inflated before setContent and initView, because initView finds every child view inside
		// content.
		content = (LinearLayout) View.inflate(context,
				R.layout.information_edit, null);
		initTitle(getResources().getString(R.string.edit_nick));
		setContent(content);
		// Captured before initView, which reads the "nick" extra from it; the same object is later
		// returned as the result.
		intent = getIntent();
		initView();
		return v;
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		commit = (Button) content.findViewById(R.id.commit_information);
		errorTips = (TextView) content.findViewById(R.id.error_tips_informtion);
		errorTips.setVisibility(View.GONE);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitNick();
			}
		});
		edit = (EditText) content.findViewById(R.id.edit_information);
		textNumber = (TextView) content.findViewById(R.id.edited_number);
		// Placeholder only: the setText at the end of initView fires the watcher, which rewrites
		// the counter as "n/18".
		textNumber.setText("36/36");
		TextWatcher mTextWatcher = new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			public void afterTextChanged(Editable s) {
				editStart = edit.getSelectionStart();
				editEnd = edit.getSelectionEnd();
				// Over 18 characters, the character just before the cursor is removed. For
				// example, with 19 characters and the cursor at 19, range 18..19 is deleted,
				// leaving 18.
				if (temp.length() > 18) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					edit.setText(s);
					edit.setSelection(tempSelection);
				}
				// Shows the current length against the limit, e.g. "7/18".
				textNumber.setText(new StringBuilder().append(s.length())
						.append("/18").toString());
			}
		};
		edit.addTextChangedListener(mTextWatcher);
		// This local shadows the field nick, which is filled only by checkParams at submit time.
		String nick = intent.getStringExtra("nick");
		edit.setText(nick);
	}

	/**
	 * 验证参数是否有效
	 * 
	 * @return 返回检测结果 true 检测合法 false 检测不合法
	 */
	private boolean checkParams() {
		// An empty nickname gets isNickLegal's own message too.
		nick = edit.getText().toString();
		// 验证昵称是否有效
		int errorMsgId = AccountUtil.isNickLegal(nick);
		// -1 means legal; any other value is a string resource id shown by showErrorTips beside
		// the input.
		if (errorMsgId != -1) {
			showErrorTips(errorMsgId, edit);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 提交修改的昵称
	 */
	public void submitNick() {
		// Hides a previous server error before a new attempt.
		errorTips.setVisibility(View.GONE);
		if (checkParams()) {
			// The dialog stays up until onEventMainThread dismisses it.
			TipDialog.show(context, null);
			UserinfoBean userinfoBean = AccountUtil.copyUserInfo(PhoneInfo.userInfo.getUserinfoBean());
			userinfoBean.setNickname(nick);
			DataService.getInstance()
					.modifyUserInfo(userinfoBean);
		}
	}

	public void onEventMainThread(EditPersonInformationEvent editPersonInformationEvent) {
		TipDialog.dissmissTip();
		// arg1 == 1 marks success; otherwise arg2 is an error code that printErrorLog turns into
		// text, and a null text shows nothing.
		if (editPersonInformationEvent.msg.arg1 == 1) {
			PhoneInfo.userInfo.setUserinfoBean((UserinfoBean) editPersonInformationEvent.msg.obj);
			ToastUtil.showToast(getResources().getString(R.string.nick_sucess));
			// The caller reads this "nick" extra in its onActivityResult.
			intent.putExtra("nick", edit.getText().toString());
			getActivity().setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			String errorLog = AccountUtil.printErrorLog(editPersonInformationEvent.msg.arg2);
			if (errorLog != null && errorTips != null) {
				errorTips.setText(errorLog);
				errorTips.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		BusProvider.get().unregister(this);
	}
}
