/*
 * Password-change form: the old, new and repeated passwords are checked locally, then sent with
 * DataService.modifyPassword, and the outcome comes back as a ResetPasswordEvent on the event bus.
 * The fragment registers with the bus in onCreateView and unregisters in onDestroyView, so results
 * are handled only while its view exists.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ResetPasswordEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;

/**
 * 修改密码
 *
 */
public class ResetPasswordFragment extends WithTitleBaseFragment{

	private LinearLayout view;
	private EditText oldPassword,newPassword,passwordAgain;
	private TextView errorTips;
	private Button submit;
	private String oldString;
	private String newString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		view=(LinearLayout)inflater.inflate(R.layout.reset_password_success, null);
	
		setContent(view);
		
		initTitle("修改密码");
		initView();
		BusProvider.get().register(this);
		return v;
	}

	private void initView()
	{
		// A caller may pass the current password as the oldpwd extra; when it is present, it
		// prefills the old-password field and focus moves to the new one.
		String oldPwd=getIntent().getStringExtra("oldpwd");
		
		oldPassword=(EditText)view.findViewById(R.id.old_password);
		// The fragment itself is passed as the text watcher for all three fields.
		oldPassword.addTextChangedListener(this);
		
		newPassword=(EditText)view.findViewById(R.id.new_password);
		newPassword.addTextChangedListener(this);
		
		passwordAgain=(EditText)view.findViewById(R.id.new_password_again);
		passwordAgain.addTextChangedListener(this);
		
		errorTips=(TextView)view.findViewById(R.id.error_tips_reset);
		errorTips.setVisibility(View.GONE);
		
		submit=(Button)view.findViewById(R.id.submit_reset_password);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitRequest();
			}
		});
		
		if(!TextUtils.isEmpty(oldPwd))
		{
			oldPassword.setText(oldPwd);
			newPassword.requestFocus();
		}
	}
	
	/**
	 * Checks old, new, then confirmation, stopping at the first failure and marking that field.
	 * passwordLegal returns -1 for an acceptable password and otherwise a value passed to
	 * showErrorTips in the same slot as a string resource. Values are trimmed, so " abc " and
	 * "abc" match. Also stores oldString and newString, which submitRequest sends, so it must run
	 * before the request.
	 */
	private boolean checkParams()
	{
		oldString=oldPassword.getText().toString().trim();
		newString=newPassword.getText().toString().trim();
		String passwordString = passwordAgain.getText().toString().trim();
		
		int error = AccountUtil.passwordLegal(oldString);
		if(error != -1){
			showErrorTips(error, oldPassword);
			return false;
		}
		error = AccountUtil.passwordLegal(newString);
		if(error != -1){
			showErrorTips(error, newPassword);
			return false;
		}
		
		if(!passwordString.equals(newString)){
			showErrorTips(R.string.password_not_same, passwordAgain);
			return false;
		}
		return true;
	}
	
	private void submitRequest()
	{
		if(checkParams())
		{
			// The wait dialog is dismissed when the ResetPasswordEvent arrives.
			TipDialog.showWait(context, null);
			DataService.getInstance().modifyPassword(oldString, newString);
		}
	}
	
	public void onEventMainThread(ResetPasswordEvent event)
	{
		// On failure, the error area is shown only when printErrorLog maps the response code to
		// text; a null result leaves it hidden.
		TipDialog.dissmissTip();
		errorTips.setVisibility(View.GONE);
		if(event.isSuccess())
		{
			ToastUtil.showToast("密码修改成功");
			finish();
		}else
		{
			String error=AccountUtil.printErrorLog(event.getRespcode());
			if(error!=null)
			{
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(error);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.get().unregister(this);
	}
}
