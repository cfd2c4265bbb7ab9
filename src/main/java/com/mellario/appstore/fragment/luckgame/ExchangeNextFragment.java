/*
 * Second step of exchanging a goods item to another person's phone: the user types the recipient's
 * number, which is checked against the goods' operator before ExchangeController.exchange is
 * called. onCreate reads goodsId, exchangeType, operator and exchangeValue from the intent built
 * by ExchangeFirstFragment. A validation failure shows a message in the shared error label and
 * sends nothing. A sent request disables the submit button until an ExchangeRespEvent arrives on
 * the bus. Success opens ExchangeResultFragment with the typed number; failures show a message or
 * dialog and re-enable submit.
 */
package com.mellario.appstore.fragment.luckgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellario.appstore.data.luckgame.AuthPhoneController;
import com.mellario.appstore.data.luckgame.ExchangeController;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.ExchangeRespEvent;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class ExchangeNextFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG = ExchangeNextFragment.class.getSimpleName();

    private TextView tvInputLabel;
    private EditText etPhoneNum;
    private Button btnSubmit;

    private int exchangeType;
    private long exchangeValue;
    private long goodsId;
    private int operatorType;
    private String mobilePhoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate... - Thread Id:" + Thread.currentThread().getId());

        // Missing extras give -1 for goodsId, exchangeType and operatorType and 0 for
        // exchangeValue.
        goodsId = getIntent().getLongExtra("goodsId", -1L);
        exchangeType = getIntent().getIntExtra("exchangeType", -1);
        operatorType = getIntent().getIntExtra("operator", -1);
        exchangeValue = getIntent().getLongExtra("exchangeValue", 0);
        Log.v(TAG, "exchange, goodsId=" + goodsId + ", exchangeType=" + exchangeType
                + ", exchangeValue=" + exchangeValue + ", operatorType=" + operatorType);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_exchange_next, null);

        tvInputLabel = (TextView)v.findViewById(R.id.input_label);

        SpannableStringBuilder style=new SpannableStringBuilder(getString(R.string.exchangeinput_label_01));
        // Colors the characters at indices 8 through 11 of the label string red;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),8,12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色  
      
        tvInputLabel.setText(style);

        etPhoneNum = (EditText)v.findViewById(R.id.input_content);

        btnSubmit = (Button)v.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        initCommonView(v, getString(R.string.exchangetitlebar_label));

        // Registration lasts from onCreateView to onDestroyView, matching ExchangeFirstFragment.
        BusProvider.get().register(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard opened for the phone field before the fragment is torn down; it
        // relies on etPhoneNum having been set in onCreateView.
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etPhoneNum.getWindowToken(), 0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // errorInfoValue is a two-bit code: 1 means the text is not a phone number, 2
                // means it does not belong to the required operator, and 3 means both. For
                // example, a valid number of another operator gives 0 + 2 = 2 and shows the second
                // message with the operator name put in place of ##. Every error branch breaks out
                // of the switch, so hideErrorInfo and the exchange call are skipped; a value of 0
                // falls through to submit.
                int errorInfoValue = 0;
                mobilePhoneNum = etPhoneNum.getText().toString();
                if (operatorType == 1) {
                    if (AuthPhoneController.getInstance().isPhoneNum(mobilePhoneNum) == false) {
                        errorInfoValue += 1;
                    }
                    if (AuthPhoneController.getInstance().isCMCCPhoneNum(mobilePhoneNum) == false) {
                        errorInfoValue += 2;
                    }
                    // Here the code is compared with the OperatorType ordinals, and messages name
                    // the CMCC operator; a code equal to none of them falls through to submission.
                    if (errorInfoValue == GoodsInfoItem.OperatorType.OPERATER_CMCC.ordinal()) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_01));
                        break;
                    } else if (errorInfoValue == GoodsInfoItem.OperatorType.OPERATER_UNICOM.ordinal()) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_02).replace("##", getString(R.string.operator_cmcc)));
                        break;
                    } else if (errorInfoValue == GoodsInfoItem.OperatorType.OPERATER_TELCOM.ordinal()) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_03).replace("##", getString(R.string.operator_cmcc)));
                        break;
                    }
                } else if (operatorType == 2) {
                    if (AuthPhoneController.getInstance().isPhoneNum(mobilePhoneNum) == false) {
                        errorInfoValue += 1;
                    }
                    if (AuthPhoneController.getInstance().isUnicomPhoneNum(mobilePhoneNum) == false) {
                        errorInfoValue += 2;
                    }
                    if (errorInfoValue == 1) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_01));
                        break;
                    } else if (errorInfoValue == 2) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_02).replace("##", getString(R.string.operator_unicom)));
                        break;
                    } else if (errorInfoValue == 3) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_03).replace("##", getString(R.string.operator_unicom)));
                        break;
                    }
                } else if (operatorType == 3) {
                    if (AuthPhoneController.getInstance().isPhoneNum(mobilePhoneNum) == false) {
                        errorInfoValue += 1;
                    }
                    if (AuthPhoneController.getInstance().isTelComPhoneNum(mobilePhoneNum) == false) {
                        errorInfoValue += 2;
                    }
                    if (errorInfoValue == 1) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_01));
                        break;
                    } else if (errorInfoValue == 2) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_02).replace("##", getString(R.string.operator_telcom)));
                        break;
                    } else if (errorInfoValue == 3) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_03).replace("##", getString(R.string.operator_telcom)));
                        break;
                    }
                } else {
                    if (AuthPhoneController.getInstance().isPhoneNum(mobilePhoneNum) == false) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_01));
                        break;
                    } else if (AuthPhoneController.getInstance().isValidPhoneNum(mobilePhoneNum) == false) {
                        showErrorInfo(getString(R.string.phoneinput_error_info_04));
                        break;
                    }
                }
                // Reached only when validation passed: clears any earlier message, sends the
                // request, and disables submit until a response arrives.
                hideErrorInfo();

                ExchangeController.getInstance().exchange(context, goodsId, exchangeType, mobilePhoneNum, null, null, null);

                btnSubmit.setEnabled(false);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Same handling as ExchangeFirstFragment. Result 0 with code 2000 opens the result screen, and
     * result 0 with another code goes to onBizExectueDone. A non-zero result opens the base dialog
     * and re-enables submit here.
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
            btnSubmit.setEnabled(true);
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
        // 506010 and 506012 get their own messages; other codes use the base mapping, which falls
        // back to the 506002 text. Submit is re-enabled in every case, so another attempt can be
        // sent.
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

        btnSubmit.setEnabled(true);

    }

    private void gotoExchangeResult() {
        // mobilePhoneNum here is the typed recipient number saved at submit time, not the user's
        // own; finish removes this screen once the result screen is launched.
        Intent intent = new Intent();
        intent.putExtra("exchangeType", exchangeType);
        intent.putExtra("exchangeValue", exchangeValue);
        intent.putExtra("mobilePhoneNum", mobilePhoneNum);

        FGUtil.launchActivity(context, intent, ExchangeResultFragment.class.getCanonicalName());

        finish();
    }
}
