/*
 * Second step of a password reset: the user types the verification code sent to the mobile number
 * from the launching intent and a new password twice, and submitting sends them to
 * DataService.findPassword. Replies arrive as FindPasswordEvent and GetAuthCodeEvent on the event
 * bus, which the fragment joins in onCreateView and leaves in onDestroyView. A main-looper Handler
 * drives a 60-second countdown that keeps the resend button disabled. The shared time field also
 * lets the auth-code reply lock that button for good.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.FindPasswordEvent;
import com.mellario.appstore.eventbus.event.GetAuthCodeEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;

public class FindPasswordFragment2 extends WithTitleBaseFragment implements View.OnClickListener {

	private Button		getAuthcodeAgain;
	private Button		submit;
	private EditText	authCode;
	private EditText	password;
	private EditText	passwordAgain;
	private String		authCodeText;
	private String		passWordText;
	private String		passwordAgainText;
	private String		mobile;
	private TextView	errorTips;
	private TextView	hint;

	/**
	 * Seconds left before the resend button is enabled again; 0 lets the next tick enable it, and
	 * -1 means the request limit was reached and the button stays disabled.
	 */
	private int			time	= 60;
	/**
	 * Each message is one tick a second later: while time is positive it counts down, updates the
	 * label and schedules the next tick. From 60 the label reaches (0) after 60 ticks, and the
	 * 61st tick enables the button.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (time > 0) {
				time--;
				getAuthcodeAgain.setText("重新获取(" + time + ")");
				sendEmptyMessageDelayed(1, 1000);
			} else if (time > -1) {
				// Reached only at time == 0; no further tick is scheduled, so the chain ends here.
				getAuthcodeAgain.setText("重新获取");
				getAuthcodeAgain.setClickable(true);
				getAuthcodeAgain.setBackgroundResource(R.drawable.button_bg_selector);
			} else {
				// time == -1, set by the auth-code reply on MORE_THAN_TIMES: a pending tick keeps
				// the button disabled instead of counting.
				getAuthcodeAgain.setText("重新获取");
				getAuthcodeAgain.setClickable(false);
				getAuthcodeAgain.setBackgroundResource(R.drawable.button_bg_disabled);
			}
		};
	};

	/**
	 * Resets the counter and disables the button before the first tick, so it cannot be clicked
	 * again until the handler enables it.
	 */
	private void startCountDown() {
		time = 60;
		getAuthcodeAgain.setClickable(false);
		getAuthcodeAgain.setBackgroundResource(R.drawable.button_bg_disabled);
		getAuthcodeAgain.setText("重新获取(" + time + ")");
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		BusProvider.get().register(this);
		LinearLayout view = (LinearLayout) View.inflate(context, R.layout.find_password_second, null);
		setContent(view);
		initTitle(R.string.find_password);
		authCode = (EditText) view.findViewById(R.id.authcode_password);
		password = (EditText) view.findViewById(R.id.password_password);
		passwordAgain = (EditText) view.findViewById(R.id.password_again_password);
		getAuthcodeAgain = (Button) view.findViewById(R.id.authcode_input_again);
		getAuthcodeAgain.setOnClickListener(this);
		getAuthcodeAgain.setClickable(false);
		submit = (Button) view.findViewById(R.id.submit_password);
		submit.setOnClickListener(this);
		authCode.addTextChangedListener(this);
		password.addTextChangedListener(this);
		passwordAgain.addTextChangedListener(this);
		mobile = getIntent().getStringExtra("mobile");
		hint = (TextView) view.findViewById(R.id.get_authcode_hint);
		hint.setText(AccountUtil.getMessageTips(mobile));
		errorTips = (TextView) view.findViewById(R.id.error_tips_find_password);
		errorTips.setVisibility(View.GONE);
		// The countdown runs from the moment the screen opens, so the resend button stays disabled
		// for the first minute.
		startCountDown();
		return v;
	}

	// ==============================View.OnClickListener==============================
	@Override
	public void onClick(View v) {
		// Any earlier error is hidden before each click so a stale message does not stay beside a
		// new attempt.
		errorTips.setVisibility(View.GONE);
		if (v.getId() == R.id.submit_password) {
			if (checkParams()) {
				TipDialog.showWait(context);
				getPassword();
			}
		} else if (v.getId() == R.id.authcode_input_again) {
			startCountDown();
			getAuthCode();
		}
	}

	/**
	 * Copies the three fields into the text members that getPassword reads, then checks them in
	 * order: code not empty, each password accepted by AccountUtil.passwordLegal (-1 means
	 * accepted), then both passwords equal. The first failure marks its field with the same
	 * reset_params message and returns false.
	 */
	private boolean checkParams() {
		authCodeText = authCode.getText().toString();
		passWordText = password.getText().toString();
		passwordAgainText = passwordAgain.getText().toString();
		if (AccountUtil.isParamNull(authCodeText)) {
			showErrorTips(R.string.reset_params, authCode);
			return false;
		} else if (AccountUtil.passwordLegal(passWordText) != -1) {
			showErrorTips(R.string.reset_params, password);
			return false;
		} else if (AccountUtil.passwordLegal(passwordAgainText) != -1) {
			showErrorTips(R.string.reset_params, passwordAgain);
			return false;
		} else if (!passWordText.equals(passwordAgainText)) {
			showErrorTips(R.string.reset_params, passwordAgain);
			return false;
		}
		return true;
	}

	private void getPassword() {
		if (checkParams()) {
			DataService.getInstance().findPassword(authCodeText, mobile, passWordText);
		}
	}

	private void getAuthCode() {
		DataService.getInstance().getAuthCode(mobile, 3);
	}

	// ==============================EventBus==============================

	public void onEventMainThread(FindPasswordEvent event) {
		TipDialog.dissmissTip();
		if (event.isSuccess()) {

			// Dialog id 30 is the id passed to dismissDialog below; both its button and its key
			// listener end this screen with finish().
			NotifyDialog dialog = NotifyDialog.createNotifyDialog(context, 30, R.drawable.icon_ok,
					getString(R.string.modify_pwd_success), getString(R.string.keep_pwd_safe),
					getString(R.string.login_now), null, new NotifyDialog.NotifyDialogKeyListener() {

						@Override
						public void onClick(View v) {
							try {
								dismissDialog(30);
							} catch (Exception e) {
							}
							finish();
						}

						@Override
						public boolean onKey(int which, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								try {
									dismissDialog(30);
								} catch (Exception e) {
								}
							}
							finish();
							return false;
						}
					});
			dialog.show();
		} else {
			// The response code is mapped to a message, and a null result leaves the error line
			// hidden.
			String error = AccountUtil.printErrorLog(event.getResponseCode());
			if (error != null) {
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(error);
			}
		}
	}

	public void onEventMainThread(GetAuthCodeEvent event) {
		if (!event.isSuccess()) {
			String error = AccountUtil.printErrorLog(event.getRescode());
			if (error != null) {
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(error);
			}
			// Setting time to -1 makes any pending countdown tick take the disabled branch, so the
			// button stays locked while this screen is open.
			if (event.getRescode() == AccountUtil.MORE_THAN_TIMES) {
				time = -1;
				getAuthcodeAgain.setText("重新获取");
				getAuthcodeAgain.setClickable(false);
				getAuthcodeAgain.setBackgroundResource(R.drawable.button_bg_disabled);
			}
		}
		TipDialog.dissmissTip();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.get().unregister(this);
		// Drops pending countdown ticks so the handler does not touch the button after the view is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
