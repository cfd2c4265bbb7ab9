/*
 * First step of phone sign-up. It reads a phone number, checks it with
 * AccountUtil.isPhoneNUmberLegal, and asks DataService for a registration auth code. The reply
 * arrives as a GetAuthCodeEvent on the bus, which is registered from onCreate to onDestroy. On
 * success PhoneRegisterFragment2 is launched with the number and the sex passed in by the caller,
 * and this screen finishes; on failure a mapped error text is shown.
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

/**
 * 手机注册功能实现类
 * @description 包含获取手机验证码等
 */
public class PhoneRegisterFragment extends WithTitleBaseFragment implements
		View.OnClickListener {

	/** 获取验证码按钮 */
	private Button getAuthCode;
	/** 手机号码输入框 */
	private EditText phoneNumber;
	/** 内容布局 */
	private LinearLayout view;
	/** 错误提示 */
	private TextView errorTips;
	/** 填写的手机号码 */
	private String phoneNumberText;
	/** 性别 */
	private int sex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.get().register(this);
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view = (LinearLayout) View.inflate(context,
				R.layout.find_password_first, null);
		setContent(view);
		initTitle(R.string.create_account);
		initView();
		return v;
	}

	public void onDestroyView() {
		super.onDestroyView();
	};

	/**
	 * 初始化布局
	 */
	private void initView() {
		getAuthCode = (Button) view.findViewById(R.id.authcode_input_submit);
		getAuthCode.setOnClickListener(this);
		phoneNumber = (EditText) view.findViewById(R.id.authcode_input);
		phoneNumber.addTextChangedListener(this);
		errorTips = (TextView) view.findViewById(R.id.error_tips_password);
		// Defaults to 0 when the caller passes no "sex" extra; the value is forwarded unchanged to
		// the next step.
		sex = getIntent().getIntExtra("sex", 0);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.authcode_input_submit){
			// Hides any previous error before a new request.
			errorTips.setVisibility(View.GONE);
			getAuthCode();
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getAuthCode() {
		if (checkParams()) {
			// The dialog stays up until onEventMainThread dismisses it.
			TipDialog.show(context,getResources().getString(R.string.request_now));
			// 验证码类型：注册
			DataService.getInstance().getAuthCode(phoneNumberText, 2);
		}
	}

	/**
	 * 检测参数是否合法
	 * @return 合法返回 true，不合法返回 false
	 */
	private boolean checkParams() {
		// Trimmed and kept in a field, because the event handler later forwards this same number.
		phoneNumberText = phoneNumber.getText().toString().trim();
		int errorId = AccountUtil.isPhoneNUmberLegal(phoneNumberText);
		// -1 means legal; any other value is a string resource id shown beside the input.
		if (errorId != -1) {
			showErrorTips(errorId, phoneNumber);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 手机验证码获取返回
	 * @param getAuthCodeEvent
	 */
	public void onEventMainThread(GetAuthCodeEvent getAuthCodeEvent) {
		TipDialog.dissmissTip();
		if(getAuthCodeEvent.isSuccess()){
			Intent intent = new Intent();
			// The next step receives the number that was validated and sent, under "mobile".
			intent.putExtra("mobile", phoneNumberText);
			intent.putExtra("sex", sex);
			FGUtil.launchActivity(context, intent,PhoneRegisterFragment2.class.getCanonicalName());
			finish();
		}else{
			String errorString = AccountUtil.printErrorLog(getAuthCodeEvent.getRescode());
			// A null error text leaves the tips hidden.
			if(errorString != null&&errorTips != null){
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(errorString);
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
