/*
 * Shows one prize item's details and lets the user redeem it with beans or phone credit. The goods
 * id and remaining count come from the launching Intent. Each onResume asks DataService for the
 * details, and the reply arrives as a GetGoodsDetailRespEvent on the bus; it is routed through the
 * onBizExectue callbacks, which fill the views and enable the buttons. Clicks are ignored until
 * that reply has stored item. A click opens a confirmation dialog, then, depending on whether the
 * goods are physical objects and whether the account is authenticated, either the phone
 * registration page or one of three exchange pages is launched, and the host activity is finished.
 */
package com.mellario.appstore.fragment.luckgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.appstore.Dialog.luckgame.DialogUtils;
import com.mellario.appstore.Dialog.luckgame.WaitDialog;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.activity.luckgame.TextViewUtils;
import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.GetGoodsDetailRespEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IOnActivityResult;
import com.mellario.plugin.api.fragment.FGUtil;

/**
 * 抽奖信息详情
 *
 */
public class LotteryDetailFragment extends AppBaseFragment implements
		IOnActivityResult {

	private static final String TAG = LotteryDetailFragment.class
			.getSimpleName();
	private Button btnMpeansCharge;
	private Button btnTelCharge;
	private TextView tvLotteryContent; // 商品详情
	private ImageView ivGoodsIcon; // 商品Icon
	private TextView tvGoodsName; // 商品名称
	private TextView tvAssetsMpens; // mpen需求
	private TextView tvAssetsMoney; // 话费需求
	private TextView tvGoodsCount;
	private GoodsInfoItem item; // 商品信息
	/**
	 * Intent extra keys read in initView and initValues; a negative count means unlimited stock,
	 * and a count of zero disables both redeem buttons.
	 */
	public static final String GOODS_COUNT = "goodsCount";
	public static final String GOODS_ID = "goodsId";
	private long mGoodsId;
	/**
	 * Copied from the GOODS_COUNT extra with default 0, so a missing extra is treated like a
	 * sold-out item.
	 */
	private int mGoodsCount;
	private View mainView;
	private static final int TEXT_COLOR = 0xE44242;
	/**
	 * Lets the waiting dialog appear only on the first onResume; later resumes refresh the details
	 * without it.
	 */
	private boolean bIsFirst = true;

	/**
	 * Its int value is passed on as the exchangeType extra; getTypeString and getValueString treat
	 * any value other than MPEANS as phone credit.
	 */
	public enum ExchangeType {

		MPEANS(1), TEL(2);
		private final int type;

		private ExchangeType(int type) {
			this.type = type;
		}

		public int value() {
			return type;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_lottey_detail, null);
		initView();
		initValues();
		initCommonView(mainView, getString(R.string.label_lottery_desc));
		// Registered here and unregistered in onDestroyView, so onEventMainThread only receives
		// replies while the views it updates exist.
		BusProvider.get().register(this);
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The request is sent on every resume, so the details and button states are rebuilt each
		// time the page returns to the front.
		DataService.getInstance().getGoodsDetailById(mGoodsId);
		if (bIsFirst) {
			WaitDialog.showWaiting(context, null);
		}
		bIsFirst = false;
	}
	@Override
	public void onDestroyView() {
		BusProvider.get().unregister(this);
		super.onDestroyView();
	}
	
	//取得商品信息
	public void onEventMainThread(GetGoodsDetailRespEvent event) {
		// Result 0 carries the goods item, 1 carries a count for onBizExectueDone, and anything
		// else is an error; all three paths use biz code 14, which onBizExectueSuccess matches,
		// and each of them dismisses the waiting dialog.
		if (event.getResult() == 0) {
			GoodsInfoItem goodsInfo = event.getGoodsItem();
			onBizExectueSuccess(14, goodsInfo);
			Log.v(TAG, "get Goods success");
		} else if (event.getResult() == 1) {
			onBizExectueDone(14, event.getCount());
			Log.v(TAG, "get Goods done");
		} else {
			onBizExectueError(14);
			Log.v(TAG, "get Goods fail");
		}

	}

	// 初始化控件
	private void initView() {
		btnMpeansCharge = (Button) mainView
				.findViewById(R.id.btn_mpeans_charge);
		btnTelCharge = (Button) mainView.findViewById(R.id.btn_tel_charge);
		tvLotteryContent = (TextView) mainView
				.findViewById(R.id.lottery_desc_content);
		ivGoodsIcon = (ImageView) mainView
				.findViewById(R.id.lottery_goods_icon);
		tvGoodsName = (TextView) mainView.findViewById(R.id.lottery_goods_name);
		tvAssetsMpens = (TextView) mainView
				.findViewById(R.id.lottery_assets_mpeans);
		tvAssetsMoney = (TextView) mainView
				.findViewById(R.id.lottery_assets_money);
		tvGoodsCount = (TextView) mainView
				.findViewById(R.id.lottery_assets_left_count);
		// initView runs before initValues, so the count is read here and the goods id only
		// afterwards.
		mGoodsCount = getIntent().getIntExtra(GOODS_COUNT, 0);
		// Zero still shows a numeric count; only negative values show the unlimited label.
		if(mGoodsCount >=0){
			tvGoodsCount.setText(getString(R.string.label_lottery_assets_left_count,mGoodsCount));
		}
		else
		{
			tvGoodsCount.setText(getString(R.string.label_lottery_assets_left_infinity));
		}
		// Both buttons are handled by this fragment's onClick.
		btnMpeansCharge.setOnClickListener(this);
		btnTelCharge.setOnClickListener(this);

	}

	private void initValues() {
		// 从ListView传过来的GoodsId

		mGoodsId = getIntent().getLongExtra(GOODS_ID, 0L);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// item stays null until the first successful detail reply, so early clicks do nothing.
		if (item == null)
			return;
		switch (v.getId()) {
		
		// 点击Mpean按钮，检测便利条件
		case R.id.btn_mpeans_charge:
			checkLottery(ExchangeType.MPEANS.value(), item.getmPeas(),
					item.getGoodsId(), item.getOperator());
			break;
		// 点击电话充值按钮，检测便利条件
		case R.id.btn_tel_charge:
			checkLottery(ExchangeType.TEL.value(), item.getTelephoneCharge(),
					item.getGoodsId(), item.getOperator());
			break;
		}
	}

	// 取得转换的Intent
	private Intent getExchangeIntent(int exchangeType, long exchangeValue,
			long goodsId, int operator) {
		// Physical goods (operator equal to OBJECT's ordinal) always get the object intent;
		// otherwise authentication decides. The three builders put the same four extras, so only
		// the target class picked by getExchangeClaz really differs.
		return (operator == GoodsInfoItem.OperatorType.OBJECT.ordinal()) ? getExchangeIntentObject(
				exchangeType, exchangeValue, goodsId, operator) :  
				(AccountUtil.isUserAuthenticated() ? getExchangeIntentFirst(
				exchangeType, exchangeValue, goodsId, operator)
				:getExchangeIntentNext(exchangeType, exchangeValue, goodsId,
						operator));
	}
	
	private Class<?> getExchangeClaz(int operator)
	{
		// Must make the same choice as getExchangeIntent, since the intent from one is launched
		// under the class name from the other.
		return (operator == GoodsInfoItem.OperatorType.OBJECT.ordinal()) ?ExchangeObjectFragment.class :  
			(AccountUtil.isUserAuthenticated() ? ExchangeFirstFragment.class
			:ExchangeNextFragment.class);

	}

	// 生成转换兑换的商品名称字符串
	private String getName() {
		StringBuilder builder = new StringBuilder(
				getString(R.string.lottery_detail_name));
		// Appends the goods name coloured with TEXT_COLOR via getColorStringWithBR; the result is
		// markup that getColorSpan later turns into a Spanned.
		builder.append(TextViewUtils.getColorStringWithBR(TEXT_COLOR,
				item.getGoodsName()));
		return builder.toString();
	}

	// 生成兑换的种类的字符串
	private String getTypeString(int exchangeType) {
		String tmp = getString(R.string.lottery_detail_type);
		int id = R.string.lottery_detail_type_tel;
		if (ExchangeType.MPEANS.value() == exchangeType)
			id = R.string.lottery_detail_type_mbeans;
		// Unknown exchange types fall back to the phone credit label, matching the else branch of
		// getValueString.
		tmp += TextViewUtils.getColorString(TEXT_COLOR, getString(id));
		return tmp;
	}

	// 生成兑换值的字符串
	private String getValueString(int exchangeType, long value) {
		String str;
		if (ExchangeType.MPEANS.value() == exchangeType) {
			// For beans, a value of 500 gives "500" followed by the beans label; for phone credit
			// the raw value is first formatted by TextViewUtils.getMoney before the yuan suffix.
			str = String.format("%d", value);
			str += getString(R.string.lottery_detail_type_mbeans);
			str = TextViewUtils.getColorString(TEXT_COLOR, str);
		} else {
			str = String.format("%s元", TextViewUtils.getMoney(value));
			str += getString(R.string.lottery_detail_type_tel);
			str = TextViewUtils.getColorString(TEXT_COLOR, str);
		}
		// The lottery_detail_value template holds the placeholder AAA, which is replaced by the
		// coloured amount.
		return getString(R.string.lottery_detail_value).replace("AAA", str);
	}

	// 取得认证信息对话框的内容
	private Spanned getAuthTipsSpan() {
		String content = getString(R.string.diaolog_confirm_content_auth);
		// Two line-break tags separate the auth text from the coloured tips_free text once
		// getColorSpan renders the markup.
		content += "<br><br>";
		content += TextViewUtils.getColorString(TEXT_COLOR,
				getString(R.string.diaolog_confirm_content_tips_free));
		return TextViewUtils.getColorSpan(content);
	}

	/**
	 * Same layout as getAuthTipsSpan, but with the auth text for physical goods.
	 */
	private Spanned getAuthTipsSpanForObject() {
		String content =getString(R.string.diaolog_confirm_content_auth_object);
		content += "<br><br>";
		content += TextViewUtils.getColorString(TEXT_COLOR,
				getString(R.string.diaolog_confirm_content_tips_free));
		return TextViewUtils.getColorSpan(content);
	}
	// 点击兑换按钮后，检测准备按照什么样的操作流程进行兑换，最后转入兑换页面
	private void checkLottery(final int exchangeType, final long exchangeValue,final long goodsId, final int operator) {
		Log.v(TAG, "exchangeType=" + exchangeType + ",exchangeValue= "+ exchangeValue + ",goodsId= " + goodsId + ", operator= "+operator);
		// The confirmation text is name, then exchange type, then amount, joined as markup and
		// converted once into a Spanned.
		String content = getName() + getTypeString(exchangeType);
		content += getValueString(exchangeType, exchangeValue);
		Spanned span = TextViewUtils.getColorSpan(content);
		// 显示确认对话框
		DialogUtils.showConfirmDialog(context, span,
				getString(R.string.diaolog_btn_cancel),
				getString(R.string.diaolog_btn_ok),
				new DialogUtils.IDialogClickListener() {

					@Override
					public void onClick(boolean okClick) {
						// Every outcome ends by finishing the host activity, in some branches only
						// after a second dialog is answered.
						if (okClick) {
							// 判断是否为实物兑换
							if (operator == GoodsInfoItem.OperatorType.OBJECT.ordinal()) {
								// 判断是否已经认证，若未认证，显示认证信息确认对话框
								if (!AccountUtil
										.isUserAuthenticated()) {
									//显示认证信息确认对话框
									DialogUtils
											.showConfirmDialog(
													context,
													getAuthTipsSpanForObject(),
													null,
													getString(R.string.diaolog_btn_auth),
													new DialogUtils.IDialogClickListener() {

														// okClick is not checked here, so both outcomes of
														// this dialog lead to the registration page.
														@Override
														public void onClick(
																boolean okClick) {
															// 转入认证页面
															gotoAuthFirstActivity();
															// gotoAuthFirstActivity has already called finish on
															// the same activity before this line runs.
															getActivity()
																	.finish();

														}
													}, false, (byte) 0);
								} // 已经完成认证，转入兑换页面
								else {
									// 获取兑换页面的类
									Class<?> clazz = getExchangeClaz(operator);
									// Reached only for authenticated physical goods, so
									// getExchangeClaz returns ExchangeObjectFragment here.
									Intent intent = getExchangeIntent(
											exchangeType, exchangeValue,
											goodsId, operator);
									if (intent != null)
										FGUtil.launchActivity(context,
												intent, clazz.getCanonicalName());
									// The activity is finished even when no intent was launched.
									getActivity().finish();
								}
							}
							
							else if (!AccountUtil
									.isUserAuthenticated()) {
								// 还未认证，需要显示认证信息
								DialogUtils
										.showConfirmDialog(
												context,
												getAuthTipsSpan(),
												getString(R.string.diaolog_btn_cancel),
												getString(R.string.diaolog_btn_auth),
												new DialogUtils.IDialogClickListener() {

													// For non-physical goods the user may decline
													// authentication and still redeem.
													@Override
													public void onClick(
															boolean okClick) {
														if (okClick) {
															gotoAuthFirstActivity();
															getActivity()
																	.finish();
														} else {
															// Declining authentication goes straight to
															// ExchangeNextFragment, the same target
															// getExchangeClaz picks for unauthenticated
															// accounts.
															startExchangeIntentNext(
																	exchangeType,
																	exchangeValue,
																	goodsId,
																	operator);
															getActivity()
																	.finish();
														}
													}
												}, false, (byte) 1);
							} else { // 已经完成认证，转入兑换页面
								// 获取兑换页面的类
								Class<?> clazz = getExchangeClaz(operator);
								// Authenticated and non-physical, so this resolves to
								// ExchangeFirstFragment with its matching intent.
								Intent intent = getExchangeIntent(exchangeType,
										exchangeValue, goodsId, operator);
								if (intent != null)
									FGUtil.launchActivity(context, intent,
											clazz.getCanonicalName());
								getActivity().finish();
							}
						} else {
							//点击取消，关闭页面
							getActivity().finish();
						}
					}
				}, false, (byte) 1);
	}

	// 根据bizCode，采取相应的动作
	@Override
	public void onBizExectueSuccess(int bizCode, Object result) {
		switch (bizCode) {

		case 14:
			// Kept so onClick and getName can use it later; bizCode 14 is the only code handled.
			item = (GoodsInfoItem) result;
			updateValues(item);
			WaitDialog.dissmiss();
			break;
		default:
			break;
		}
	}

	// 根据从服务器传过来的商品信息更新对应的显示
	private void updateValues(GoodsInfoItem item) {
		updateBottomView(item);
		tvLotteryContent.setText(item.getGoodsIntroduction());
		tvGoodsName.setText(item.getGoodsName());
		// The icon is taken only from ImageCache; if the bitmap is not cached or was recycled, the
		// icon and its stroke background stay unchanged.
		String key = ImageCache.getKeyFromUrl(item.getGoodsImageUrl());
		Bitmap bitmap = ImageCache.getInstance().getBitmap(key);
		if (null != bitmap && !bitmap.isRecycled()) {
			ivGoodsIcon.setImageDrawable(new BitmapDrawable(getResources(),
					bitmap));
			ivGoodsIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_goods_icon_stroke));
		}
		long telCharge = item.getTelephoneCharge();
		long mpeansCharge = item.getmPeas();
		String telChargeStr = TextViewUtils.getMoney(telCharge);
		// Only prices above zero are written; when both are zero, neither text view is touched and
		// the layout's text remains.
		if (telCharge > 0 && mpeansCharge > 0) {
			tvAssetsMpens.setText(String.valueOf(mpeansCharge));
			tvAssetsMoney.setText(telChargeStr);
		} else if (mpeansCharge > 0) {
			tvAssetsMpens.setText(String.valueOf(mpeansCharge));
		} else if (telCharge > 0) {
			tvAssetsMoney.setText(telChargeStr);
		}
		Log.v(TAG, "operator= " + item.getOperator());
	}

	// 根据账户情况，调整底层按钮的操作模式
	private void updateBottomView(GoodsInfoItem item) {
		// Balances from the base class, widened to long for comparison with the item prices.
		Long lBeanValue = (long) super.getBeansCount();
		Long lPhoneCharge = (long) super.getCharge();
		// Only a count of exactly zero disables both buttons; negative (unlimited) counts fall
		// through to the balance checks.
		if(mGoodsCount ==0)
		{
			btnMpeansCharge.setEnabled(false);
			btnTelCharge.setEnabled(false);
		}
		else{
			// 判断Bean扣除额是否足够
			if (lBeanValue >= item.getmPeas()) {
				// For example, 300 beans against a price of 500 disables this button, while 500
				// against 500 enables it.
				btnMpeansCharge.setEnabled(true);
			} else {
				btnMpeansCharge.setEnabled(false);
			}
			if (lPhoneCharge >= item.getTelephoneCharge()) { // 判断话费是否足够
				btnTelCharge.setEnabled(true);
			} else {
				btnTelCharge.setEnabled(false);
			}
		}
		
		// Labels are set only when the item is affordable, so an unaffordable button keeps the
		// text from the layout.
		if (lBeanValue >= item.getmPeas()) {
			btnMpeansCharge.setText(R.string.btn_mpeans_charge);
		} 
		if (lPhoneCharge >= item.getTelephoneCharge()) {
			btnTelCharge.setText(R.string.btn_tel_charge);
		} 
		// An unaffordable bean button is made visible even though the checks above have disabled
		// it.
		if (lBeanValue < item.getmPeas()) {
			
			btnMpeansCharge.setVisibility(View.VISIBLE);
		} 
		// Goods with no phone-credit price hide the phone button entirely; the bean button is
		// never hidden here.
		if (item.getTelephoneCharge() <=0) {
			btnTelCharge.setVisibility(View.GONE);
		}	
	}

	@Override
	public void onBizExectueError(int bizCode) {
		super.onBizExectueError(bizCode);
		// Error and done replies also close the waiting dialog shown on the first resume.
		WaitDialog.dissmiss();

	}

	@Override
	public void onBizExectueDone(int bizCode, int bizRspCode) {
		super.onBizExectueDone(bizCode, bizRspCode);
		WaitDialog.dissmiss();
	}

	// 获取转入认证完毕的兑换页面的Intent
	private Intent getExchangeIntentFirst(final int exchangeType,
			final long exchangeValue, final long goodsId, final int operator) {
		Intent intent = new Intent();
		// The extra keys exchangeValue, goodsId, exchangeType and operator are shared by all four
		// intent builders in this class.
		intent.putExtra("exchangeValue", exchangeValue);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("exchangeType", exchangeType);
		intent.putExtra("operator", operator);
		return intent;

	}
	
	// 实物兑换，进入兑换页面
	private Intent getExchangeIntentObject(final int exchangeType,
			final long exchangeValue, final long goodsId, final int operator) {
		Intent intent = new Intent();
		intent.putExtra("exchangeValue", exchangeValue);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("exchangeType", exchangeType);
		intent.putExtra("operator", operator);
		return intent;

	}
	
	/**
	 * Used by getExchangeIntent for unauthenticated, non-physical goods.
	 */
	private Intent getExchangeIntentNext(final int exchangeType,
			final long exchangeValue, final long goodsId, final int operator) {
		Intent intent = new Intent();
		intent.putExtra("exchangeValue", exchangeValue);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("exchangeType", exchangeType);
		intent.putExtra("operator", operator);
		return intent;
	}
	
	private void startExchangeIntentNext(int exchangeType, long exchangeValue,
			long goodsId, int goodType) {
		// Same extras as getExchangeIntentNext, but launched at once; the goodType argument is
		// stored under the operator key.
		Intent intent = new Intent();
		intent.putExtra("exchangeValue", exchangeValue);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("exchangeType", exchangeType);
		intent.putExtra("operator", goodType);
		FGUtil.launchActivity(context, intent,ExchangeNextFragment.class.getCanonicalName());
	}

	// 转入手机注册认证页面
	private void gotoAuthFirstActivity() {
		// Callers in checkLottery also finish the activity after this returns.
		startPhoneRegisterActivity();
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent datas) {
		
		// Only request code 0 with RESULT_OK is handled; the mpear extra, default 0, is added to
		// the shared user bean balance.
		if(reqCode ==  0)
		{
			if(resCode == Activity.RESULT_OK)
			{
				long mpearAdd = datas.getLongExtra("mpear", 0);
				Log.v(TAG, "mpearAdd="+mpearAdd);
				// The sum is computed as long and stored back through intValue, so only its int
				// part is kept.
				Long lValue = PhoneInfo.userInfo.getBeanValue() + mpearAdd;
				PhoneInfo.userInfo.setBeanValue(lValue.intValue());
			}
		}
	}
	
}
