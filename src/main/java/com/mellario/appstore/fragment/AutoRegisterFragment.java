/*
 * Runs the registration step that asks for an optional nickname and the acceptance of the user
 * agreement, which starts out accepted. Either button sends a registration request through
 * DataService with the sex value taken from the intent, and a wait dialog is shown meanwhile. The
 * result arrives as a UserInfoGettedEvent. Success launches RegisterSuccessFragment and finishes
 * this fragment; failure shows the error text. The wait dialog is dismissed in both cases.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.UserInfoGettedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class AutoRegisterFragment extends WithTitleBaseFragment implements View.OnClickListener {
	/**
	 * Both bounds are inclusive and apply to the trimmed nickname. Example: "ab" fails, "abc"
	 * passes, and a 19-character name fails.
	 */
	public static final int NICKNAME_MAX_LENGTH = 18;
	public static final int NICKNAME_MINI_LENGTH = 3;

	private EditText nickName;// 昵称
	private Button ignoreStep;
	private Button acceptStep;
	private LinearLayout view;
	private String nickString;
	private int sex;
	private TextView agree;
	/**
	 * Starts true. doAgreeEvent toggles it, and checkUserProtocol blocks registration while it is
	 * false.
	 */
	private boolean isAgree = true;
	private ImageView sign;
	private LinearLayout accept;
	private TextView errorTips;
	private ImageView clear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.get().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view = (LinearLayout) View.inflate(context, R.layout.auto_register, null);
		setContent(view);
		initView();
		return v;
	}

	private void initView() {
		nickName = (EditText) view.findViewById(R.id.nick_input_auto_register);
		nickName.addTextChangedListener(this);

		clear = (ImageView) view.findViewById(R.id.clear_auto_register);
		// Hidden when the view is built.
		clear.setVisibility(View.GONE);
		clear.setOnClickListener(this);

		ignoreStep = (Button) view.findViewById(R.id.ignore_auto_register);
		ignoreStep.setOnClickListener(this);

		acceptStep = (Button) view.findViewById(R.id.compelete_auto_register);
		acceptStep.setOnClickListener(this);

		sign = (ImageView) view.findViewById(R.id.accept_agree_sign);

		accept = (LinearLayout) view.findViewById(R.id.accept_agree_register);
		accept.setOnClickListener(this);

		agree = (TextView) view.findViewById(R.id.agree);
		errorTips = (TextView) view.findViewById(R.id.error_tips_autoregister);
		errorTips.setVisibility(View.GONE);

		agree.setOnClickListener(this);

		// Defaults to 0 when the extra is missing and is sent as a byte.
		sex = getIntent().getIntExtra("sex", 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every click first hides any earlier error, so a message stays only if this click's
		// handling shows it again.
		errorTips.setVisibility(View.GONE);
		switch (id) {
		case R.id.clear_auto_register:
			clear();
			break;
		case R.id.accept_agree_register:
			doAgreeEvent();
			break;
		case R.id.agree:
			gotoAgreeActivity();
			break;
		case R.id.ignore_auto_register:
			registerAccountWithoutNick();
			break;
		case R.id.compelete_auto_register:
			registerAccountWithNick();
			break;
		default:
			break;
		}
	}

	private void clear() {
		nickName.setText("");
	}

	/**
	 * 注册账号
	 * 
	 */
	private void registerAccount(final String nick) {
		TipDialog.showWait(context, null);
		// The request does not return a result here; the outcome arrives later through
		// onEventMainThread.
		DataService.getInstance().registerAccount(null, null, nick, (byte) sex);
	}

	private void registerAccountWithNick() {
		if (checkParams()) {
			registerAccount(nickString);
		}
	}

	/**
	 * Skips the nickname checks entirely and only requires the agreement; an empty nickname is
	 * sent.
	 */
	private void registerAccountWithoutNick() {
		if (checkUserProtocol()) {
			registerAccount("");
		}
	}

	private boolean checkParams() {
		boolean ret = false;
		// The trimmed value is kept for the request and written back, so the field shows what is
		// sent.
		nickString = nickName.getText().toString().trim();
		if ((nickString == null) || "".equals(nickString)) {
			showErrorTips(R.string.nick_null, nickName);
		} else {
			nickName.setText(nickString);
			// Length checks run only on a non-empty nickname. The agreement is checked last, after
			// the length passes.
			if ((nickString.length() < NICKNAME_MINI_LENGTH) || (nickString.length() > NICKNAME_MAX_LENGTH)) {
				showErrorTips(R.string.nick_error, nickName);
			} else {
				ret = checkUserProtocol();
			}
		}
		return ret;
	}

	private boolean checkUserProtocol() {
		boolean ret = false;
		if (!isAgree) {
			// The agreement tip reuses the same error view as the nickname and server errors.
			errorTips.setVisibility(View.VISIBLE);
			errorTips.setText(getString(R.string.please_agree_protocol));
		} else {
			ret = true;
		}
		return ret;
	}

	public void onEventMainThread(UserInfoGettedEvent event) {
		if (event.isSuccess()) {
			// Unregisters on success so no further results reach a finishing fragment; onDestroy
			// unregisters again.
			BusProvider.get().unregister(this);
			FGUtil.launchActivity(context, new Intent(), RegisterSuccessFragment.class.getCanonicalName());
			finish();
		} else {
			// A failure code that printErrorLog maps to null leaves the error view hidden.
			String error = AccountUtil.printErrorLog(event.getResponseCode());
			if (error != null) {
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(error);
			}
		}
		TipDialog.dissmissTip();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.get().unregister(this);
	}

	private void gotoAgreeActivity() {
		Intent intent = new Intent();
		FGUtil.launchActivity(context, intent, AgreeFragment.class.getCanonicalName());
	}

	private void doAgreeEvent() {
		// Toggles the flag and swaps the sign icon. Re-accepting also hides the agreement error.
		if (isAgree) {
			sign.setImageResource(R.drawable.checked_i);
			isAgree = false;
		} else {
			sign.setImageResource(R.drawable.checked);
			isAgree = true;
			errorTips.setVisibility(View.GONE);
		}
	}
}
