/*
 * Collects a phone number, validates it and asks the server for an SMS verification code. Once
 * that request succeeds, it opens IdentityFragment2 with the number. onCreateView registers with
 * the event bus and builds the views, and a tap on the submit button runs validation and the
 * network request. The reply comes back later as a GetAuthCodeEvent on the main thread. The
 * trimmed number stays in a field between request and reply so it can be handed to the next
 * screen.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.GetAuthCodeEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

/***
 * 第一步输入手机号，获取验证码
 * 
 * @see IdentityFragment2
 */
public class IdentityFragment1 extends WithTitleBaseFragment implements
		View.OnClickListener {

	private LinearLayout view;

	private Button getAuthCode;
	private EditText phoneNumber;
	private TextView errortTips;

	private String phoneNumberText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Registered here and unregistered in onDestroyView, so the subscription lasts as long as
		// the views that onEventMainThread writes to.
		BusProvider.get().register(this);

		view = (LinearLayout) View.inflate(context,
				R.layout.find_password_first, null);
		setContent(view);
		initTitle(R.string.authtitlebar_label);

		initView();
		return v;
	}

	private void initView() {
		getAuthCode = (Button) view.findViewById(R.id.authcode_input_submit);
		getAuthCode.setOnClickListener(this);

		phoneNumber = (EditText) view.findViewById(R.id.authcode_input);
		// the base fragment acts as the text watcher
		phoneNumber.addTextChangedListener(this);

		// A "rebind" extra of 1 only swaps the hint text. Any other value, or a missing extra
		// (default 0), keeps the layout's own hint.
		int rebind = getIntent().getIntExtra("rebind", 0);
		if (rebind == 1) {
			phoneNumber.setHint("请输入重新认证的手机号码");
		}

		errortTips = (TextView) view.findViewById(R.id.error_tips_password);
		errortTips.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();

		switch (clickId) {
		case R.id.authcode_input_submit:
			getAuthCode();
			break;
		}
	}

	private void getAuthCode() {
		// Hides any earlier error before a new attempt, so a stale message is not left showing
		// during the new request.
		errortTips.setVisibility(View.GONE);
		if (checkParams()) {
			TipDialog.showWait(context);
			DataService.getInstance().getAuthCode(phoneNumberText, 1);
		}
	}

	private boolean checkParams() {
		phoneNumberText = phoneNumber.getText().toString().trim();

		// -1 means the number passed. Any other value is an error code, passed to showErrorTips
		// together with the field.
		int isLegal = AccountUtil.isPhoneNUmberLegal(phoneNumberText);
		if (isLegal != -1) {
			showErrorTips(isLegal, phoneNumber);
			return false;
		} else {
			return true;
		}
	}

	public void onEventMainThread(GetAuthCodeEvent event) {
		// Closes the wait dialog opened in getAuthCode, whatever the outcome.
		TipDialog.dissmissTip();
		if (event.isSuccess()) {
			Intent intent = new Intent();
			// phoneNumberText still holds the value trimmed by checkParams before the request was
			// sent.
			intent.putExtra("mobile", phoneNumberText);
			FGUtil.launchActivity(context, intent,
					IdentityFragment2.class.getCanonicalName());
			finish();
		} else {
			String msg = AccountUtil.printErrorLog(event.getRescode());
			// A null message from printErrorLog leaves the error view hidden.
			if (msg != null) {
				errortTips.setVisibility(View.VISIBLE);
				errortTips.setText(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.get().unregister(this);
	}
}
