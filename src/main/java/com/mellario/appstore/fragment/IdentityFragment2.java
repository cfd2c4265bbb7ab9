/*
 * Second step of phone binding: the user types the SMS code sent to the number from the "mobile"
 * extra and submits it to bind that number. A countdown driven by a main-looper Handler keeps the
 * resend button disabled for about a minute after each request. A resend-limit code from the
 * server can switch the button off for the rest of the screen's life. Replies arrive on the main
 * thread as GetAuthCodeEvent for a resend and IdentityEvent for the binding. A successful bind
 * writes the number into the shared user info and moves on to IdentitySuccessFragment, and
 * onDestroy clears both the bus registration and pending handler messages.
 */
package com.mellario.appstore.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.GetAuthCodeEvent;
import com.mellario.appstore.eventbus.event.IdentityEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

/***
 * 输入验证码页面
 * @see IdentityFragment1
 * 
 */
public class IdentityFragment2 extends WithTitleBaseFragment implements View.OnClickListener,
		TextWatcher {

	private LinearLayout view;

	private Button getAuthCode;
	private Button submit;
	private EditText authCode;
	private LinearLayout accept;
	private TextView errorTips;

	private String phoneNumber;
	private String authCodeString;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and released in onDestroy, so events can arrive before
        // onCreateView has built the views. The GetAuthCodeEvent handler therefore checks its
        // views for null.
        BusProvider.get().register(this);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
        view = (LinearLayout) View.inflate(context, R.layout.phone_register, null);
        setContent(view);
        initTitle(R.string.authtitlebar_label);
        
        initView();
        return v;
    }

	private void initView() {
		errorTips = (TextView) view.findViewById(R.id.error_tips_register);
		errorTips.setVisibility(View.GONE);

		authCode = (EditText) view.findViewById(R.id.authcode_register);
		authCode.addTextChangedListener(this);

		getAuthCode = (Button) view.findViewById(R.id.authcode_input_again);
		getAuthCode.setClickable(false);
		getAuthCode.setOnClickListener(this);

		accept = (LinearLayout) view.findViewById(R.id.accept_agree_register);
		// The phone_register layout is reused: its agreement row is hidden and the submit button
		// is relabelled for binding.
		accept.setVisibility(View.GONE);

		submit = (Button) view.findViewById(R.id.submit_register);
		submit.setText("绑定手机");
		submit.setOnClickListener(this);

		phoneNumber = getIntent().getStringExtra("mobile");
		// The countdown starts at once because IdentityFragment1 already requested the first code
		// before opening this screen.
		startCountDown();
	}
	
	/**
	 * Seconds left before a resend is allowed. 0 means allowed, and -1 means blocked after the
	 * server's limit code.
	 */
	private int delayTime = 60;

	// counts down once per second; a negative delayTime keeps the button disabled
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Trace from 60: each message decrements and reposts, so the label runs 59 down to 0.
			// The message after reaching 0 takes the last branch and enables the button, about 61
			// seconds after startCountDown.
			if (delayTime > 0) {
				delayTime--;

				getAuthCode.setText("重新获取(" + delayTime + ")");
				sendEmptyMessageDelayed(1, 1000);
			} else if (delayTime <= -1) {
				getAuthCode.setText("重新获取");
				getAuthCode.setClickable(false);
				getAuthCode.setBackgroundResource(R.drawable.button_bg_disabled);
			} else {
				getAuthCode.setText("重新获取");
				getAuthCode.setClickable(true);
				getAuthCode.setBackgroundResource(R.drawable.button_bg_selector);
			}
		}
	};

	private void startCountDown() {
		// Resets the counter even if a previous run ended at 0 or -1. The first tick is posted one
		// second later.
		delayTime = 60;

		getAuthCode.setClickable(false);
		getAuthCode.setBackgroundResource(R.drawable.button_bg_disabled);
		getAuthCode.setText("重新获取(" + delayTime + ")");
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click clears the previous error first.
		errorTips.setVisibility(View.GONE);

		switch (id) {
		case R.id.authcode_input_again:
			getAuthCodeAgain();
			break;
		case R.id.submit_register:
			bindMobile();
			break;
		}
	}

	private void getAuthCodeAgain() {
		startCountDown();
		// The countdown starts before the request, so the button is already locked while the
		// request is in flight.
		DataService.getInstance().getAuthCode(phoneNumber, 1);
	}

	public void onEventMainThread(GetAuthCodeEvent event) {
		if (!event.isSuccess()) {
			String msg = AccountUtil.printErrorLog(event.getRescode());
			if (msg != null && errorTips != null) {
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(msg);
			}

			// On the resend limit, setting delayTime to -1 makes the next pending tick keep the
			// button disabled instead of counting on.
			if (event.getRescode() == AccountUtil.MORE_THAN_TIMES
					&& getAuthCode != null) {
				delayTime = -1;
				getAuthCode.setText("重新获取");
				getAuthCode.setClickable(false);
				getAuthCode
						.setBackgroundResource(R.drawable.button_bg_disabled);
			}
		}
	}

	public void onEventMainThread(IdentityEvent event) {
		TipDialog.dissmissTip();

		if (event.isSuccess()) {
			// On success the bound number from the event is copied into the shared
			// PhoneInfo.userInfo bean before leaving the screen.
			PhoneInfo.userInfo.getUserinfoBean().setMobile(event.getBindMobile());
			FGUtil.launchActivity(context, new Intent(), IdentitySuccessFragment.class.getCanonicalName());
			finish();
		} else {
			String msg = AccountUtil.printErrorLog(event.getResponseCode());
			if (msg != null) {
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(msg);
			}
		}
	}

	/**
	 * 检查验证码是否已填写
	 */
	private boolean checkParams() {
		authCodeString = authCode.getText().toString();

		// Only a missing code is rejected locally. Whether the code is correct is decided by the
		// server reply handled in the IdentityEvent handler.
		if (AccountUtil.isParamNull(authCodeString)) {
			showErrorTips(R.string.reset_params, authCode);
			return false;
		} else {
			return true;
		}
	}

	private void bindMobile() {
		if (checkParams()) {
			TipDialog.showWait(context);
			DataService.getInstance().bindMobile(authCodeString, phoneNumber);
		}
	}
	@Override
	public void onDestroy() {
		BusProvider.get().unregister(this);
		// Drops queued countdown messages so the handler stops touching the button once the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
