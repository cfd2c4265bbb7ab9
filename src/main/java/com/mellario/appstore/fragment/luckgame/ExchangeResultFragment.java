/*
 * Shows the outcome of an exchange using the extras read in onCreate. onCreateView picks the memo
 * text by exchangeType. It then picks the content text by whether a phone number was passed, and
 * sets a second tip with one highlighted character. The object operator type and an authenticated
 * user each hide that second tip.
 */
package com.mellario.appstore.fragment.luckgame;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appstore.activity.luckgame.IConstant;
import com.mellario.appstore.activity.luckgame.TextViewUtils;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.opensky.androidho.ui.R;

public class ExchangeResultFragment extends AppBaseFragment implements
		View.OnClickListener, IConstant {
	private static final String TAG = ExchangeResultFragment.class
			.getSimpleName();

	private long exchangeValue;
	private int exchangeType;
	private int operatorType;
	private TextView tvPageMemo;
	private TextView tvPageContent;
	private TextView tvPageContentMemo;
	private String mobilePhoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(TAG, "onCreate... - Thread Id:" + Thread.currentThread().getId());

		// The goodsId extra is read and discarded; only the other four extras are kept.
		getIntent().getLongExtra("goodsId", -1);
		exchangeType = getIntent().getIntExtra("exchangeType", -1);
		exchangeValue = getIntent().getLongExtra("exchangeValue", 0);
		operatorType = getIntent().getIntExtra("operator", -1);
		mobilePhoneNum = getIntent().getStringExtra("mobilePhoneNum");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.activity_exchange_result, null);

		tvPageMemo = (TextView) v.findViewById(R.id.page_memo);
		// exchangeType 1 formats exchangeValue unchanged into memo_01, while every other type,
		// including the -1 default, goes through TextViewUtils.getMoney into memo_02.
		if (exchangeType == 1) {
			tvPageMemo.setText(getString(R.string.exchange_success_memo_01,
					exchangeValue));
		} else {
			tvPageMemo.setText(getString(R.string.exchange_success_memo_02,
					TextViewUtils.getMoney(exchangeValue)));
		}
		tvPageContent = (TextView) v.findViewById(R.id.page_content);
		if (!TextUtils.isEmpty(mobilePhoneNum)){
			// substring(7) keeps everything after the first seven characters, so an 11-character
			// number contributes only its last 4 characters.
			SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.exchange_success_tip_01,
					mobilePhoneNum.substring(7)));
			// Offsets 39 to 43 color characters 39 through 42 red in the formatted string, so they
			// depend on the wording of exchange_success_tip_01 and must change along with it.
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.red)), 39, 43,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvPageContent.setText(style);
		}else {
			SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.exchange_success_tip_03));
			tvPageContent.setText(style);
		}
		tvPageContentMemo = (TextView) v.findViewById(R.id.page_content_memo);
		SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.exchange_success_tip_02));
		// Colors the single character at index 55 of exchange_success_tip_02, an offset tied to
		// that string's text in the same way.
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.red)),
				55, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPageContentMemo.setText(style);
		// For the object operator type the content is replaced by tip_03 whichever branch ran
		// above, discarding any highlighted span set there.
		if (operatorType == GoodsInfoItem.OperatorType.OBJECT.ordinal()) {
			tvPageContent.setText(R.string.exchange_success_tip_03);
			// 实物兑换无需出现提示文本
			tvPageContentMemo.setVisibility(View.INVISIBLE);
		}

		initCommonView(v, getString(R.string.exchangetitlebar_label) );

		// 当用户已绑定手机，则无需出现提示文本内容
		if (AccountUtil.isUserAuthenticated()) {
			adjustViewForAuthUser();
		}

		return v;
	}

	/**
	 * 绑定用户无需出现文本提示
	 */
	void adjustViewForAuthUser() {
		tvPageContentMemo.setVisibility(View.INVISIBLE);
	}
}
