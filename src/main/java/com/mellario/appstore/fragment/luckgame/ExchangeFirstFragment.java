/*
 * First step of exchanging a goods item: the user chooses to send it to their own phone number or
 * to someone else's. onCreate reads the goods id, exchange type, operator and value from the
 * launching intent and the user's own mobile from PhoneInfo.userInfo; onCreateView disables the
 * self option when that number does not belong to the goods' operator. Choosing self calls
 * ExchangeController.exchange and waits for an ExchangeRespEvent on the bus; choosing other
 * forwards the extras to ExchangeNextFragment. A success response moves on to
 * ExchangeResultFragment, while failures re-enable both buttons and show an error.
 */
package com.mellario.appstore.fragment.luckgame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.activity.luckgame.BizEventListener;
import com.mellario.appstore.data.luckgame.AuthPhoneController;
import com.mellario.appstore.data.luckgame.ExchangeController;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.ExchangeRespEvent;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class ExchangeFirstFragment extends AppBaseFragment implements View.OnClickListener, BizEventListener {

    private static final String TAG = ExchangeFirstFragment.class.getSimpleName();

    private Button btnExchangeForMe;
    private Button btnExchangeForOther;

    /**
     * Copied from the launching intent in onCreate; goodsId, exchangeType and operatorType default
     * to -1 and exchangeValue to 0 when the extra is missing.
     */
    private int exchangeType;
    private long exchangeValue;
    private long goodsId;
    private int operatorType;
    /**
     * Stays null when no user info is loaded; it is then passed as-is to the operator checks and
     * to the exchange request.
     */
    private String mobilePhoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate... - Thread Id:" + Thread.currentThread().getId());

        goodsId = getIntent().getLongExtra("goodsId", -1L);

        exchangeType = getIntent().getIntExtra("exchangeType", -1);
        operatorType = getIntent().getIntExtra("operator", -1);
        exchangeValue = getIntent().getLongExtra("exchangeValue", 0);
        if (PhoneInfo.userInfo != null) {
            mobilePhoneNum = PhoneInfo.userInfo.getUserinfoBean().getMobile();
        }
        Log.v(TAG, "exchange, goodsId=" + goodsId + ", exchangeType=" + exchangeType
                + ", exchangeValue=" + exchangeValue + ", operatorType=" + operatorType + ", mobilePhoneNum=" + mobilePhoneNum);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_exchange_first, null);

        btnExchangeForMe = (Button)v.findViewById(R.id.btn_exchange_for_me);
        btnExchangeForMe.setOnClickListener(this);
        // Only operator values equal to one of the three OperatorType ordinals are checked; any
        // other value, such as the -1 default, leaves the self option enabled.
        if (operatorType == GoodsInfoItem.OperatorType.OPERATER_CMCC.ordinal()) {
            if (AuthPhoneController.getInstance().isCMCCPhoneNum(mobilePhoneNum) == false) {
                btnExchangeForMe.setEnabled(false);
            }
        } else if (operatorType == GoodsInfoItem.OperatorType.OPERATER_UNICOM.ordinal()) {
            if (AuthPhoneController.getInstance().isUnicomPhoneNum(mobilePhoneNum) == false) {
                btnExchangeForMe.setEnabled(false);
            }
        } else if (operatorType == GoodsInfoItem.OperatorType.OPERATER_TELCOM.ordinal()) {
            if (AuthPhoneController.getInstance().isTelComPhoneNum(mobilePhoneNum) == false) {
                btnExchangeForMe.setEnabled(false);
            }
        }

        btnExchangeForOther = (Button)v.findViewById(R.id.btn_exchange_for_other);
        btnExchangeForOther.setOnClickListener(this);

        initCommonView(v, getString(R.string.exchangetitlebar_label));

        // Registered here and unregistered in onDestroyView, so onEventMainThread only receives
        // responses while the view exists.
        BusProvider.get().register(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange_for_me:
                hideErrorInfo();
                // Both buttons are disabled until a response arrives, so the request cannot be
                // sent twice; onEventMainThread or onBizExectueDone turns them back on after a
                // failure.
                btnExchangeForMe.setEnabled(false);
                btnExchangeForOther.setEnabled(false);

                ExchangeController.getInstance().exchange(context, goodsId, exchangeType, mobilePhoneNum, null, null, null);
                break;

            case R.id.btn_exchange_for_other:
                hideErrorInfo();
                btnExchangeForOther.setEnabled(false);
                btnExchangeForMe.setEnabled(false);

                // gotoExchangeNext launches the recipient-input screen and finishes this one.
                gotoExchangeNext();
                break;

            default:
                // Other ids, including the title-bar back and lottery buttons, fall through to
                // AppBaseFragment.
                super.onClick(v);
                break;
        }
    }

    /**
     * Three outcomes. Result 0 with error code 2000 is success and opens the result screen. Result
     * 0 with any other code, e.g. 506010, goes to onBizExectueDone, which shows a message and
     * re-enables the buttons. A non-zero result opens the base error dialog and re-enables the
     * buttons here. The value 15 is the business code both callbacks check.
     */
    public void onEventMainThread(ExchangeRespEvent event) {
        if (event.getResult() == 0) {
            if (2000 == event.getErrorCode()) {
                onBizExectueSuccess(15);

            } else {
                onBizExectueDone(15, event.getErrorCode());
            }
        } else {
            onBizExectueError(event.getResult());
            btnExchangeForOther.setEnabled(true);
            btnExchangeForMe.setEnabled(true);
        }
    }

    @Override
    public void onBizExectueSuccess(int bizCode) {
        if (15 == bizCode) {
            gotoExchangeResult();
        }
    }

    @Override
    public void onBizExectueDone(int bizCode, int bizRspCode) {
        // Codes 506010 and 506012 get messages specific to exchange, and every other code uses the
        // base mapping. The buttons are re-enabled whatever bizCode is passed.
        if (15 == bizCode) {
            switch (bizRspCode) {
            case 506010:
                showErrorInfo(getString(R.string.biz_error_info_506010));
                break;

            case 506012:
                showErrorInfo(getString(R.string.biz_error_info_506012));
                break;

            default:
                super.onBizExectueDone(bizCode, bizRspCode);
                break;
            }

        }

        btnExchangeForOther.setEnabled(true);
        btnExchangeForMe.setEnabled(true);
    }

    private void gotoExchangeNext() {
        // Forwards the four extras under the same keys that ExchangeNextFragment reads in its
        // onCreate, then finishes this screen so back navigation skips it.
        Intent intent = new Intent();
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("exchangeType", exchangeType);
        intent.putExtra("exchangeValue", exchangeValue);
        intent.putExtra("operator", operatorType);

        FGUtil.launchActivity(context, intent, ExchangeNextFragment.class.getCanonicalName());

        finish();
    }

    private void gotoExchangeResult() {
        // Passes exchange type, value and the user's own number to ExchangeResultFragment; goodsId
        // and operator are not forwarded.
        Intent intent = new Intent();
        intent.putExtra("exchangeType", exchangeType);
        intent.putExtra("exchangeValue", exchangeValue);
        intent.putExtra("mobilePhoneNum", mobilePhoneNum);

        FGUtil.launchActivity(context, intent, ExchangeResultFragment.class.getCanonicalName());

        finish();
    }
}
