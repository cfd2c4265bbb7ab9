/*
 * First step of password recovery: the user enters a phone number and asks for an auth code. The
 * number is checked locally by AccountUtil, which returns -1 when it is valid or an error string
 * id to show. A valid number sends an auth-code request with a wait dialog; the GetAuthCodeEvent
 * reply either opens FindPasswordFragment2 with the number and closes this screen, or shows the
 * server's error text.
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

public class FindPasswordFragment1 extends WithTitleBaseFragment implements View.OnClickListener {
	private LinearLayout view;
    private EditText phoneNumber;
    private Button getAuthCode;
    private TextView textView;
    
    private String phoneNumberText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Paired with the unregister in onDestroyView.
		BusProvider.get().register(this);
		view = (LinearLayout) View.inflate(context, R.layout.find_password_first,
				null);
		setContent(view);
		initTitle(R.string.find_password);
		initView();
		return v;
	}
	
	private void initView(){
		getAuthCode = (Button) view.findViewById(R.id.authcode_input_submit);
		getAuthCode.setOnClickListener(this);
		phoneNumber = (EditText) view.findViewById(R.id.authcode_input);
		textView = (TextView) view.findViewById(R.id.error_tips_password);
	} 
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.authcode_input_submit) {
			getAuthCode();
		}
	}
	private void getAuthCode() {
		// A server error from an earlier attempt is hidden before the new check.
		textView.setVisibility(View.GONE);
		boolean tag = checkParams();
		if (tag) {	
			TipDialog.showWait(context);
			DataService.getInstance().getAuthCode(phoneNumberText,
					3);
		}
	}

	private boolean checkParams() {
		phoneNumberText = phoneNumber.getText().toString().trim();
		int resId = AccountUtil.isPhoneNUmberLegal(phoneNumberText);
		// -1 means the number passed; any other value is the resource id handed to showErrorTips
		// for the input field.
		if (resId == -1) {			
			return true;
		}else{
			showErrorTips(resId, phoneNumber);
			return false;
		}
	}
	public void onEventMainThread(final GetAuthCodeEvent event) {
		if (event.isSuccess()) {		
			Intent i = new Intent();
			// The next step gets the number as a "mobile" extra, read again from the input and
			// trimmed.
			i.putExtra("mobile", phoneNumber.getText().toString().trim());
			FGUtil.launchActivity(context, i,FindPasswordFragment2.class.getCanonicalName());
			finish();
		} else {
			// An error is shown only when AccountUtil returns text for the response code;
			// otherwise the tip stays hidden.
			String msg = AccountUtil.printErrorLog(event.getRescode());
			if (msg != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(msg);
			}
		}
		// Dismisses the wait dialog on both success and failure.
		TipDialog.dissmissTip();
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
