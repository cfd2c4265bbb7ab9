/*
 * Builds a login form inside the titled base screen, checks the account and password locally, then
 * asks DataService to log in and waits for the answer on the event bus. A button click and the
 * Enter key on the password field both go through login(). The result reaches onEventMainThread,
 * which either opens the personal page and closes this screen or shows an error text. When stored
 * accounts exist, a drop-down can fill both fields from one of them. The auto-login check mark
 * mirrors the static AccountUtil.isAutoLogin flag, and that flag also decides whether the password
 * is kept in PhoneInfo.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.adapter.AccSelectedAdapter;
import com.mellario.appstore.business.AccountDataCenter;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.UserInfoGettedEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.widgets.AselectedPopWindow;
import com.mellario.appstore.widgets.TipDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import java.util.ArrayList;

/**
 * Login screen. It is on the event bus from onCreate until it has acted on a successful login (or
 * onDestroy) and learns the login result only through UserInfoGettedEvent.
 */
public class LoginFragment extends WithTitleBaseFragment implements
		View.OnClickListener {

	private String accountText;
	private String passWordText;
	private EditText account;
	private EditText password;
	private Button submit;
	private TextView errorTips;
	private TextView forgetPassword;
	private TextView getAccount;
	private LinearLayout loginSelect;
	private ImageView loginSign;
	private ImageView moreAccount;
	/**
	 * True means the next tap on the more-accounts arrow opens the drop-down and false means it
	 * closes it; the pop-up's dismiss listener sets it back to true, so a close by item choice or
	 * outside touch keeps the two in step.
	 */
	private boolean isMore;
	private AselectedPopWindow popWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate rather than with the view, so the subscription lasts until
		// onDestroy or until a successful login drops it earlier.
		BusProvider.get().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		LinearLayout login = (LinearLayout) View.inflate(context,
				R.layout.login, null);
		// Must run before initAccountInformation, which uses the moreAccount, account and password
		// views looked up here.
		initView(login);
		initTitle(R.string.login);
		setContent(login);
		this.initAccountInformation();
		return v;
	}

	private void initView(LinearLayout login) {
		account = (EditText) login.findViewById(R.id.account_login);
		errorTips = (TextView) login.findViewById(R.id.error_tips_login);
		moreAccount = (ImageView) login.findViewById(R.id.more_account);
		errorTips.setVisibility(View.GONE);
		password = (EditText) login.findViewById(R.id.password_login);
		submit = (Button) login.findViewById(R.id.login_login);
		forgetPassword = (TextView) login
				.findViewById(R.id.forget_password_login);
		getAccount = (TextView) login.findViewById(R.id.get_account_login);
		loginSelect = (LinearLayout) login.findViewById(R.id.login_select_login);
		loginSign = (ImageView) login.findViewById(R.id.login_select_image);
		
		loginSelect.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		getAccount.setOnClickListener(this);
		submit.setOnClickListener(this);

		// The fragment itself is passed as the text watcher, so the watcher callbacks come from
		// its base type.
		account.addTextChangedListener(this);
		password.addTextChangedListener(this);
		password.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean enterconsumed = false;
				// Only the ACTION_DOWN of Enter starts a login, so the matching ACTION_UP cannot
				// send a second request; returning true consumes the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					hideKeyBoard();
					login();
					enterconsumed = true;
				}
				return enterconsumed;
			}
		});
		moreAccount.setOnClickListener(this);
		
		// The static flag outlives this screen, so the check mark starts in whatever state the
		// last toggle left it.
		if (AccountUtil.isAutoLogin) {
			loginSign.setImageResource(R.drawable.checked);
		} else {
			loginSign.setImageResource(R.drawable.checked_i);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_login) {
			login();

		} else if (id == R.id.get_account_login) {
			getAccount();

		} else if (id == R.id.forget_password_login) {
			FGUtil.launchActivity(context, new Intent(),
					FindPasswordFragment1.class.getCanonicalName());
			
		} else if (id == R.id.login_select_login) {
			doChecked();
			
		} else if (id == R.id.more_account) {
			// Example: with stored accounts isMore starts true, so the first tap sets it false and
			// shows the list under the account field, and the second tap sets it true and
			// dismisses the list.
			if (isMore) {
				isMore = false;
				if(popWindow != null){
					popWindow.showAsDropDown(account);
				}
			} else {
				isMore = true;
				if(popWindow != null){
					popWindow.dismiss();
				}
			}
		}
	}
	
	private void doChecked() {
		if(AccountUtil.isAutoLogin){
			AccountUtil.isAutoLogin = false;
			loginSign.setImageResource(R.drawable.checked_i);
		}else{
			AccountUtil.isAutoLogin = true;
			loginSign.setImageResource(R.drawable.checked);
		}
	}

	private void login() {
		errorTips.setVisibility(View.GONE);
		// checkParams also copies the field texts into accountText and passWordText, so it has to
		// run before loginManually reads them.
		if (checkParams()) {

			TipDialog.showWait(context, null);
			DataService.getInstance().loginManually(accountText, passWordText);
			// Runs right after the request is sent and before its result is known; the password is
			// kept only while auto-login is on, otherwise it is cleared to null.
			if(AccountUtil.isAutoLogin){
				PhoneInfo.passWord = passWordText;
			}else{
				PhoneInfo.passWord = null;
			}
		}

	}

	private boolean checkParams() {
		boolean isOk = false;

		accountText = account.getText().toString();
		passWordText = password.getText().toString();

		// Both checks return -1 for a valid value and any other value is an error code passed to
		// showErrorTips with the offending field; the password is only checked once the account
		// passes, so just the first problem is shown.
		int ret = AccountUtil.accountLegal(accountText);
		if (ret != -1) {
			showErrorTips(ret, account);
		} else {
			ret = AccountUtil.passwordLegal(passWordText);

			if (ret != -1) {
				showErrorTips(ret, password);
			} else {
				isOk = true;
			}
		}
		return isOk;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.get().unregister(this);
	}

	public void onEventMainThread(UserInfoGettedEvent event) {
		if (event.isSuccess()) {
			// Unregistering here stops any later result from reaching a screen that is already
			// finishing; onDestroy unregisters again.
			BusProvider.get().unregister(this);
			FGUtil.launchActivity(context, new Intent(),
					PersonalPageFragment.class.getCanonicalName());
			finish();
		} else {

			String text = null;

			int errorcode = event.getResponseCode();
			text = AccountUtil.printErrorLog(errorcode);

			if (text != null && errorTips != null) {
				errorTips.setVisibility(View.VISIBLE);
				errorTips.setText(text);
			}
		}
		// Closes the wait dialog opened in login() on both the success and the failure path.
		TipDialog.dissmissTip();
	}

	public void getAccount() {
		Intent i = new Intent();
		AccountUtil.IS_SHOW = true;
		FGUtil.launchActivity(context, i, PersonalPageFragment.class.getCanonicalName());
	}
	
	private void initAccountInformation() {
		try {
			// If this throws WrongThreadException, only the stack trace is printed, popWindow
			// stays null and the arrow keeps its layout visibility; the null checks in onClick
			// cover that case.
			final ArrayList<UserinfoBean> beans = AccountDataCenter.getInstance().getUserinfoBeans();
			if(beans.size() >= 1){
				moreAccount.setVisibility(View.VISIBLE);
				isMore = true;
				AccSelectedAdapter adapter = new AccSelectedAdapter(context, beans);
				popWindow = new AselectedPopWindow(context);
				popWindow.setOnItemClick(new AselectedPopWindow.OnItemClick() {

					@Override
					public void onItemClick(int position) {
						// The position indexes the same beans list the adapter was built from, so
						// the chosen row fills both fields with that account's stored values.
						account.setText(beans.get(position).getGameaccount() );
						password.setText(beans.get(position).getPassword() );
						popWindow.dismiss();
					}
				});
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Resets the toggle after any dismissal, so the next arrow tap opens the
						// list again.
						isMore = true;
						
					}
				});
				popWindow.getListview().setAdapter(adapter);
			}else{
				moreAccount.setVisibility(View.GONE);
			}
			
		} catch (RewardsDataCenter.WrongThreadException e) {
			e.printStackTrace();
		}

		
	}

}
