/*
 * Second step of phone registration: it shows a hint for the phone number passed in the intent,
 * runs a resend countdown for the auth code, and collects the code plus the protocol agreement
 * before calling DataService to register. Server replies come back as event-bus events handled on
 * the main thread, so the fragment is registered on the bus while its view exists. The countdown
 * state lives in delaytime and is advanced only by the handler, while the auth-code reply can
 * force it into a locked state.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.GetAuthCodeEvent;
import com.mellario.appstore.eventbus.event.UserInfoGettedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class PhoneRegisterFragment2 extends WithTitleBaseFragment implements
		View.OnClickListener, TextWatcher {
	private LinearLayout view;
	private TextView hint;
	private EditText authcode;
	private Button getAuthcode, submit;
	private TextView agree;
	private LinearLayout accept;
	private ImageView sign;
	private boolean isAgree = true;
	private String authcodeString, phoneNumber;
	private TextView errorTips;
	/**
	 * delaytime drives the resend button: a positive value is seconds left, 0 means the countdown
	 * has ended and the button is enabled, and -1 means the server refused further requests and
	 * the button stays locked.
	 */
	private int sex, delaytime = 60;

	/**
	 * Resets to 60, locks the button and schedules the first tick. The handler then counts
	 * 60→59→…→0 once a second, and the tick after reaching 0 re-enables the button, about 61
	 * seconds after the start.
	 */
	private void startCountDown() {
		delaytime = 60;
		getAuthcode.setClickable(false);
		getAuthcode.setBackgroundResource(R.drawable.button_bg_disabled);
		getAuthcode.setText("重新获取(" + delaytime + ")");
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Each message is one tick; only the positive branch reschedules, so the chain stops at 0 or
	 * -1.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (delaytime > 0) {
				--delaytime;
				getAuthcode.setText("重新获取(" + delaytime + ")");
				sendEmptyMessageDelayed(1, 1000);
			} else if (delaytime <= -1) {
				// request limit reached: keep the button disabled
				getAuthcode.setText("重新获取");
				getAuthcode.setClickable(false);
				getAuthcode.setBackgroundResource(R.drawable.button_bg_disabled);
			} else {
				getAuthcode.setText("重新获取");
				getAuthcode.setClickable(true);
				getAuthcode.setBackgroundResource(R.drawable.button_bg_selector);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered before the content is built; it is undone in onDestroyView, or earlier on
		// successful registration.
		BusProvider.get().register(this);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view = (LinearLayout) View.inflate(context, R.layout.phone_register,
				null);
		this.setContent(view);
		initTitle(R.string.create_account);
		initView();
		return v;
	}

	private void initView() {
		hint = (TextView) view.findViewById(R.id.get_authcode_hint);
		authcode = (EditText) view.findViewById(R.id.authcode_register);
		authcode.addTextChangedListener(this);
		getAuthcode = (Button) view.findViewById(R.id.authcode_input_again);
		getAuthcode.setClickable(false);
		getAuthcode.setOnClickListener(this);
		sign = (ImageView) view.findViewById(R.id.accept_agree_sign);
		accept = (LinearLayout) view.findViewById(R.id.accept_agree_register);
		accept.setOnClickListener(this);
		agree = (TextView) view.findViewById(R.id.agree);
		agree.setOnClickListener(this);
		submit = (Button) view.findViewById(R.id.submit_register);
		submit.setOnClickListener(this);
		// phoneNumber and sex come from the launching intent ("mobile", "sex" with default 0) and
		// are reused by the resend and submit requests.
		phoneNumber = getIntent().getStringExtra("mobile");
		errorTips = (TextView) view.findViewById(R.id.error_tips_register);
		sex = getIntent().getIntExtra("sex", 0);
		hint.setText(AccountUtil.getMessageTips(phoneNumber));
		// The button starts disabled, so the first resend is only possible after this countdown
		// runs out.
		startCountDown();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every click first hides the previous error, so stale messages never stay next to a new
		// action.
		errorTips.setVisibility(View.GONE);
		switch (id) {
		case R.id.authcode_input_again:
			getAuthcodeAgain();
			break;
		case R.id.accept_agree_register:
			doAgreeEvent();
			break;
		case R.id.agree:
			gotoAgreeActivity();
			break;
		case R.id.submit_register:
			registerAccount();
			break;
		}
	}

	private void getAuthcodeAgain() {
		startCountDown();
		// The countdown starts before the request, so the button is locked even if the request
		// fails; a MORE_THAN_TIMES reply then switches it to the permanent lock.
		DataService.getInstance().getAuthCode(phoneNumber, 2);
	}

	/**
	 * Success unregisters first so no later event reaches a finishing screen, opens
	 * RegisterSuccessFragment, closes the wait dialog that registerAccount opened and finishes.
	 * Failure shows the mapped message only when printErrorLog returns non-null, and always closes
	 * the dialog.
	 */
	public void onEventMainThread(UserInfoGettedEvent event) {
		if (event.isSuccess()) {
			BusProvider.get().unregister(this);
			FGUtil.launchActivity(context, new Intent(),
					RegisterSuccessFragment.class.getCanonicalName());

			TipDialog.dissmissTip();
			finish();
		} else {
			String error = AccountUtil.printErrorLog(event.getResponseCode());
			if (error != null) {
				if (errorTips != null) {
					errorTips.setVisibility(View.VISIBLE);
					errorTips.setText(error);
				}
			}
			TipDialog.dissmissTip();
		}
	}

	public void onEventMainThread(GetAuthCodeEvent event) {
		if (!event.isSuccess()) {
			String error = AccountUtil.printErrorLog(event.getRescode());
			if (error != null) {
				errorTips.setText(error);
				errorTips.setVisibility(View.VISIBLE);
			}

			if (event.getRescode() == AccountUtil.MORE_THAN_TIMES) {
				// -1 makes the next pending tick take the locked branch and stop rescheduling.
				delaytime = -1;
				getAuthcode.setText("重新获取");
				getAuthcode.setClickable(false);
				getAuthcode
						.setBackgroundResource(R.drawable.button_bg_disabled);
			}
		}
	}

	private void gotoAgreeActivity() {
		FGUtil.launchActivity(context, new Intent(),
				AgreeFragment.class.getCanonicalName());
	}

	/**
	 * When validation fails no dialog is shown; the result arrives later as UserInfoGettedEvent.
	 */
	private void registerAccount() {
		if (checkParams()) {
			TipDialog.showWait(context, null);
			DataService.getInstance().registerAccount(authcodeString,
					phoneNumber, null, (byte) sex);
		}
	}

	@Override
	public void onDestroyView() {
		BusProvider.get().unregister(this);
		// Dropping all messages stops the countdown so no tick touches views after they are gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * isAgree starts true; each tap toggles it and its image, with checked_i shown while not
	 * agreed. Agreeing again hides the error that checkUserProtocol may have shown.
	 */
	private void doAgreeEvent() {
		if (isAgree) {
			sign.setImageResource(R.drawable.checked_i);
			isAgree = false;
		} else {
			sign.setImageResource(R.drawable.checked);
			isAgree = true;
			errorTips.setVisibility(View.GONE);
		}
	}

	private boolean checkUserProtocol() {
		boolean result = false;
		if (!isAgree) {
			errorTips.setVisibility(View.VISIBLE);
			errorTips.setText(getString(R.string.please_agree_protocol));
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkParams() {
		// Kept in a field because registerAccount sends it after the check. An empty code is
		// rejected before the protocol is checked, so only one error shows at a time.
		authcodeString = authcode.getText().toString();

		if (AccountUtil.isParamNull(authcodeString)) {
			showErrorTips(R.string.reset_params, authcode);
			return false;
		}

		return checkUserProtocol();
	}

}
