/*
 * Collects a name, address and phone number for exchanging a goods item and submits the exchange
 * request. The form is prefilled from the contact stored in ExchangeController. onCreate reads the
 * goods and exchange details from the launching intent. onCreateView registers with the event bus
 * and onDestroyView unregisters, so onEventMainThread receives ExchangeRespEvent only while the
 * view exists. A valid submit disables the button, saves the contact, shows the wait dialog and
 * calls exchange. The response is routed under bizCode 15 through the onBizExectue callbacks,
 * which dismiss the dialog and then either open ExchangeResultFragment or re-enable the button.
 */
package com.mellario.appstore.fragment.luckgame;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mellario.appstore.Dialog.luckgame.WaitDialog;
import com.mellario.appstore.activity.luckgame.BizEventCode;
import com.mellario.appstore.activity.luckgame.BizEventListener;
import com.mellario.appstore.activity.luckgame.BizEventRspCode;
import com.mellario.appstore.activity.luckgame.IConstant;
import com.mellario.appstore.data.luckgame.ExchangeController;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.ExchangeRespEvent;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class ExchangeObjectFragment extends AppBaseFragment implements
		View.OnClickListener, BizEventListener, BizEventRspCode, BizEventCode,
		IConstant {
	private static final String TAG = ExchangeObjectFragment.class
			.getSimpleName();

	private EditText etName;
	private EditText etAddress;
	private EditText etPhone;
	private Button btnSubmit;
	/**
	 * These four fields are copied from the launching intent in onCreate; goodsId and exchangeType
	 * go into the exchange request, and exchangeType, operatorType and exchangeValue are passed on
	 * to ExchangeResultFragment.
	 */
	private long goodsId;
	private int exchangeType;
	private int operatorType;
	private long exchangeValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(TAG, "onCreate... - Thread Id:" + Thread.currentThread().getId());

		// Missing extras leave goodsId, exchangeType and operatorType at -1 and exchangeValue at
		// 0.
		goodsId = getIntent().getLongExtra("goodsId", -1);
		exchangeType = getIntent().getIntExtra("exchangeType", -1);
		operatorType = getIntent().getIntExtra("operator", -1);
		exchangeValue = getIntent().getLongExtra("exchangeValue", 0);
		Log.v(TAG, "exchange, goodsId=" + goodsId + ", exchangeType="
				+ exchangeType + ", exchangeValue=" + exchangeValue);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_exchange_object, null);
		// 注册事件总线
		BusProvider.get().register(this);

		etName = (EditText) v.findViewById(R.id.lottery_name);
		etAddress = (EditText) v.findViewById(R.id.lottery_address);
		etPhone = (EditText) v.findViewById(R.id.lottery_phone);
		// The stored contact is read by index as name (0), address (1) and phone (2), the same
		// order in which onClick passes them to setExchangeContact.
		String[] contact = ExchangeController.getInstance()
				.getExchangeContact();
		etName.setText(contact[0]);
		etAddress.setText(contact[1]);
		etPhone.setText(contact[2]);

		// 初始化submit按钮
		btnSubmit = (Button) v.findViewById(R.id.btn_submit);
		// onClick handles this button itself and forwards any other view id to the base class.
		btnSubmit.setOnClickListener(this);

		initCommonView(v, getString(R.string.exchangetitlebar_label) );
		return v;
	}

	@Override
	public void onDestroyView() {
		// 反注册事件总线
		BusProvider.get().unregister(this);

		// Unregistering here pairs with the register in onCreateView, so a recreated view does not
		// leave a second registration behind.
		super.onDestroyView();
	}

	/*
	 * 这个函数会在收到兑换响应时得到调用(需要在事件总线中注册才能触发)。
	 */
	public void onEventMainThread(ExchangeRespEvent event) {
		// Only result 0 with error code 2000 counts as success. Result 0 with any other code goes
		// to onBizExectueDone, and a non-zero result is handed to onBizExectueError under
		// bizCode 15.
		if (event.getResult() == 0) {
			if (2000 == event.getErrorCode()) {
				onBizExectueSuccess(15);
			}else {
				onBizExectueDone(15, event.getErrorCode());
			}
		} else {
			onBizExectueError(15);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String name = etName.getText().toString();
			String address = etAddress.getText().toString();
			String phone = etPhone.getText().toString();
			// All three fields must be non-empty and the phone must have at least 7 characters;
			// for example "123456" shows error_info_02 while "1234567" passes, and the length
			// counts any characters, not only digits.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)
					|| TextUtils.isEmpty(phone)) {
				showErrorInfo(getString(R.string.exchangeinput_error_info_01));
			} else if (phone.length() < 7) {
				showErrorInfo(getString(R.string.exchangeinput_error_info_02));
			} else {
				hideErrorInfo();
				// Disabling the button blocks a second submit while the request is pending; the
				// done and error paths re-enable it, and the success path leaves this screen.
				btnSubmit.setEnabled(false);
				// The contact is saved before the request is sent, so the next time this form
				// opens it is prefilled with these values even if the exchange fails.
				ExchangeController.getInstance().setExchangeContact(name,
						address, phone);

				// 显示等待框
				WaitDialog.show(context,getString(R.string.password_loading));

				// 发送兑换请求
				ExchangeController.getInstance().exchange(context, goodsId,
						exchangeType, null, name, address, phone);
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onBizExectueSuccess(int bizCode) {
		switch (bizCode) {
		// Only bizCode 15, which onEventMainThread uses for every exchange response, is handled
		// here; other codes are ignored.
		case 15:
			// 消除等待框
			WaitDialog.dissmiss();

			// 跳到兑换结果界面
			gotoExchangeResult();
			break;
		}
	}

	@Override
	public void onBizExectueDone(int bizCode, int bizRspCode) {
		switch (bizCode) {
		case 15:
			// 消除等待框
			WaitDialog.dissmiss();

			// Codes 506010, 506012 and 506013 show their own messages, and any other response code
			// falls back to the base class handling.
			switch (bizRspCode) {
			case 506010:
				showErrorInfo(getString(R.string.biz_error_info_506010));
				break;
			case 506012:
				showErrorInfo(getString(R.string.biz_error_info_506012));
				break;
			case 506013:
				showErrorInfo(getString(R.string.biz_error_info_506013));
				break;
			default:
				super.onBizExectueDone(bizCode, bizRspCode);
				break;
			}
			// The button is re-enabled after every non-success code so the user can correct the
			// input and submit again.
			btnSubmit.setEnabled(true);
			break;

		default:
			super.onBizExectueDone(bizCode, bizRspCode);
			break;
		}
	}

	@Override
	public void onBizExectueError(int bizCode) {
		switch (bizCode) {
		case 15:
			// 消除等待框
			WaitDialog.dissmiss();
			btnSubmit.setEnabled(true);
			break;
		}
		// The base class handler runs for every bizCode, after the dialog and button for code 15
		// have been restored.
		super.onBizExectueError(bizCode);
	}

	/**
	 * 跳转到兑换结果页面
	 */
	private void gotoExchangeResult() {
		// No mobilePhoneNum extra is set, so ExchangeResultFragment receives null for it and takes
		// its branch without a phone number.
		Intent intent = new Intent();
		intent.putExtra("exchangeType", exchangeType);
		intent.putExtra("exchangeValue", exchangeValue);
		intent.putExtra("operator", operatorType);
		FGUtil.launchActivity(context, intent,
				ExchangeResultFragment.class.getCanonicalName());
		// Finishing here closes the form, so going back from the result screen does not return to
		// it.
		finish();
	}
}
