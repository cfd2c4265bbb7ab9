/*
 * Second registration step: it offers phone or automatic registration and launches the matching
 * screen through FGUtil. The sex chosen earlier goes along as the "sex" extra, and the dialog then
 * cancels itself. The dialog uses the transparent dialog style.
 */
package com.mellario.appstore.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mellario.appstore.fragment.AutoRegisterFragment;
import com.mellario.appstore.fragment.PhoneRegisterFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class RegisterDialogSecond extends Dialog implements View.OnClickListener {

	// 通过手机注册
	private Button registerByPhone;

	// 自动注册
	private Button registerAuto;

	public RegisterDialogSecond(Context context) {
		super(context, R.style.dialog_transparent);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		initView();
	}

	private final Context context;

	/**
	 * Stays 0 when the one-argument constructor is used, so the launched screen then receives sex
	 * 0.
	 */
	private int sex;

	/**
	 * Takes the value RegisterDialogFirst records: 1 for man, 2 for woman.
	 */
	public RegisterDialogSecond(Context context,int selecteId) {
		this(context);
		this.sex=selecteId;
	}

	private void initView() {
		registerByPhone = (Button) findViewById(R.id.register_byphone);
		registerByPhone.setOnClickListener(this);
		registerAuto = (Button) findViewById(R.id.register_byauto);
		registerAuto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on any other view fall through the switch and leave the dialog open.
		switch (id) {
		case R.id.register_byphone: // 通过手机注册
			gotoPhoneRegisterActivity();
			break;
		case R.id.register_byauto: // 自动注册
			gotoAutoRegisterActivity();
			break;
		}
	}

	// 自动注册
	private void gotoAutoRegisterActivity() {
		Intent intent = new Intent();
		intent.putExtra("sex", sex);
		FGUtil.launchActivity(context, intent, AutoRegisterFragment.class.getCanonicalName());
		// Cancelled only after the launch call, so the new screen is requested before the dialog
		// closes.
		this.cancel();
	}

	// 手机注册
	private void gotoPhoneRegisterActivity() {
		Intent intent = new Intent();
		intent.putExtra("sex", sex);
		FGUtil.launchActivity(context, intent,PhoneRegisterFragment.class.getCanonicalName());
		this.cancel();
	}
}
