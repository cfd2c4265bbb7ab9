/*
 * Re-checks the logged-in user's identity before the phone binding is changed: it shows the
 * currently bound mobile, takes the password and sends an unbind request through DataService. The
 * reply arrives as ModifyVerifyEvent. On success the locally cached mobile is cleared and
 * IdentityFragment1 is opened with the extra "rebind" = 1; on failure a mapped error is shown.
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

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ModifyVerifyEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class ReBindFragment extends WithTitleBaseFragment implements
		View.OnClickListener {
	private LinearLayout view;
	private EditText password;
	private TextView phone;
	private Button submit;
	private String passwordString;
	private TextView errorTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		BusProvider.get().register(this);
		view = (LinearLayout) View.inflate(context, R.layout.rebind_mobile,
				null);
		initTitle("重新认证身份");
		this.setContent(view);
		initView();
		return v;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.submit_rebind:
			vertify();
			break;
		default:
			break;
		}

	}

	private boolean checkParams() {
		passwordString = password.getText().toString();

		// -1 is the only result accepted from passwordLegal; any other value shows reset_params on
		// the password field and blocks the request.
		if (AccountUtil.passwordLegal(passwordString) != -1) {
			showErrorTips(R.string.reset_params, password);
			return false;
		}
		return true;
	}

	private void initView() {
		password = (EditText) view.findViewById(R.id.password_rebind);
		phone = (TextView) view.findViewById(R.id.vertify_rebind);
		// Without a logged-in user or its bean, a tip is shown and the screen finishes; the rest
		// of initView still runs, so the remaining fields are assigned.
		if (PhoneInfo.userInfo == null
				|| PhoneInfo.userInfo.getUserinfoBean() == null) {
			TipDialog.show(context, "请登录...");
			finish();
		} else {
			phone.setText(AccountUtil.getBindTips(PhoneInfo.userInfo
					.getUserinfoBean().getMobile()));
		}

		submit = (Button) view.findViewById(R.id.submit_rebind);
		errorTips = (TextView) view.findViewById(R.id.error_tips_rebind);
		errorTips.setVisibility(View.GONE);
		submit.setOnClickListener(this);
	}

	public void vertify() {
		// The previous error is hidden on each submit, so only the latest reply's message is
		// visible.
		errorTips.setVisibility(View.GONE);
		if (checkParams()) {
			// The user is read again at submit time; the request needs the account, the bound
			// mobile and the entered password.
			UserinfoBean bean = PhoneInfo.userInfo.getUserinfoBean();
			DataService.getInstance().unBindMobile(bean.getGameaccount(),
					bean.getMobile(), passwordString);
		}
	}

	public void onEventMainThread(ModifyVerifyEvent event) {
		if (event.isSuccess()) {
			// The cached mobile is cleared so the local user object matches the unbinding before
			// the identity step opens.
			PhoneInfo.userInfo.getUserinfoBean().setMobile(null);
			Intent intent = new Intent();
			intent.putExtra("rebind", 1);
			FGUtil.launchActivity(context, intent,
					IdentityFragment1.class.getCanonicalName());
			finish();
		} else {
			// The message is shown only when printErrorLog maps the response code to non-null
			// text.
			String error = AccountUtil.printErrorLog(event.getRespCode());
			if (error != null) {
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(error);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView, so a destroyed view no longer receives
		// ModifyVerifyEvent.
		BusProvider.get().unregister(this);
	}
}
