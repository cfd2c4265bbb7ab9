/*
 * Shows the goods grid and the user's bean and money balances, and opens a goods detail screen
 * when an item is tapped. onCreateView inflates the layout, registers on the event bus, binds the
 * views, then sets the adapter and fills in the balances. Each onResume requests the full goods
 * list, but only the first resume shows the wait dialog. GetAllGoodsRespEvent results are routed
 * under bizCode 13 to callbacks that dismiss the dialog. The auth section is hidden for
 * authenticated users; otherwise its button leads to phone registration or login.
 */
package com.mellario.appstore.fragment.luckgame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.Dialog.luckgame.WaitDialog;
import com.mellario.appstore.activity.luckgame.GetAllGoodsBean;
import com.mellario.appstore.activity.luckgame.GoodsGridAdapter;
import com.mellario.appstore.activity.luckgame.TextViewUtils;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.data.luckgame.GoodsInfoItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.privatevent.luckgame.GetAllGoodsRespEvent;
import com.mellario.appstore.net.DataService;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class LotteryCenterFragment extends AppBaseFragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = LotteryCenterFragment.class
			.getSimpleName();

	private View main;
	private GridView gridView;
	 private GoodsGridAdapter adapter;
	private TextView tvMpeans;
	private TextView tvMoney;
	private Button btnAuth;
	private LinearLayout llAuth;
	private TextView tvAuthLine;
	private boolean init = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// main must be assigned before initView, updateBindView and onResume use it to look up
		// views.
		main = inflater.inflate(R.layout.activity_lottery_center, null);
		// 注册事件总线
		BusProvider.get().register(this);

		// initView must run before initValues, because initValues uses gridView and initBaggage
		// writes to tvMpeans and tvMoney, all bound in initView.
		initView();
		initCommonView(main, null);
		initValues();
		return main;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.get().unregister(this);
	}

	@Override
	public void onDestroy() {
		// The adapter is destroyed only if initValues created it, and the field is then cleared.
		if (adapter != null) {
			adapter.destroy();
		}
		adapter = null;
		super.onDestroy();
	}

	/*
	 * 这个函数会在收到获取奖品列表响应时得到调用(需要在事件总线中注册才能触发)。
	 */
	public void onEventMainThread(GetAllGoodsRespEvent event) {
		// Result 0 counts as success, and 1 as done with event.getCount() passed as the response
		// code; any other value is an error, and all three use bizCode 13.
		if (event.getResult() == 0) {
			onBizExectueSuccess(13, null);
			Log.v(TAG, "getAllGoods success");
		} else if (event.getResult() == 1) {
			onBizExectueDone(13, event.getCount());
			Log.v(TAG, "getAllGoods done");
		} else {
			onBizExectueError(13);
			Log.v(TAG, "getAllGoods fail");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 发送获取奖品列表请求
		DataService.getInstance().getAllGoods(new GetAllGoodsBean());

		// init is true only until the first resume, so the wait dialog covers just the first goods
		// request and later resumes refresh silently.
		if (init) {
			init = false;
			// 显示等待框
			WaitDialog.show(context,getString(R.string.mylottery_loading));
		}
		// Balances and the bind state are re-read on every resume so they show changes made while
		// this screen was hidden, such as after the login or phone registration screens opened
		// from onClick.
		initBaggage();
		updateBindView(main);
	}

	private void initView() {
		llAuth = (LinearLayout) main.findViewById(R.id.lottery_auth);
		tvMpeans = (TextView) main.findViewById(R.id.lottery_baggage_mpeans);
		tvMoney = (TextView) main.findViewById(R.id.lottery_baggage_money);
		gridView = (GridView) main.findViewById(R.id.lottery_gridview);
		tvAuthLine = (TextView) main.findViewById(R.id.lottery_auth_line);
		// 更新界面显示效果
		updateBindView(main);
	}

	private void initValues() {
		adapter = new GoodsGridAdapter(context, gridView);
		gridView.setAdapter(adapter);

		// 设置grid view单个item的点击事件
		gridView.setOnItemClickListener(this);

		// 初始化我的包包
		initBaggage();
	}

	private void initBaggage() {
		// 获取账户的mpeans
		long freeCount = super.getBeansCount();

		// 获取账户的人民币
		long charge = super.getCharge();
		// The charge is formatted by TextViewUtils.getMoney, while the bean count is shown as a
		// plain decimal number.
		String money = TextViewUtils.getMoney(charge);
		String mpeans = String.valueOf(freeCount);

		tvMpeans.setText(mpeans);
		tvMoney.setText(money);
	}

	/**
	 * 根据用户是否绑定显示界面效果
	 */
	private void updateBindView(View v) {
		// Authenticated users get the auth block and its separator line hidden; otherwise the
		// button is looked up and wired here on every call, since initView does not bind it.
		if (AccountUtil.isUserAuthenticated()) {
			llAuth.setVisibility(View.GONE);
			tvAuthLine.setVisibility(View.GONE);
		} else {
			btnAuth = (Button)v.findViewById(R.id.btn_lottery_auth);
			btnAuth.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, and only btn_lottery_auth is handled here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_lottery_auth:
			// A logged-in but unauthenticated user goes to phone registration, and a user who is
			// not logged in goes to login first.
			if (AccountUtil.isUserLoggedIn()) {
				startPhoneRegisterActivity();
			} else {
				startLoginActivity();
			}
			break;
		}
	}

	@Override
	public void onBizExectueSuccess(int bizCode, Object result) {
		// Only bizCode 13 dismisses the dialog here, and unlike the done and error paths this one
		// does not call the base class.
		switch (bizCode) {
		case 13:
			// 消除等待框
			WaitDialog.dissmiss();
			break;
		}
	}

	@Override
	public void onBizExectueError(int bizCode) {
		super.onBizExectueError(bizCode);
		// 消除等待框
		WaitDialog.dissmiss();
	}

	@Override
	public void onBizExectueDone(int bizCode, int bizRspCode) {
		super.onBizExectueDone(bizCode, bizRspCode);
		// 消除等待框
		WaitDialog.dissmiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped item is read from the adapter as a GoodsInfoItem, and only its id and count
		// are passed to LotteryDetailFragment.
		GoodsInfoItem goods = (GoodsInfoItem) parent
				.getItemAtPosition(position);

		Intent intent = new Intent();
		intent.putExtra("goodsId", goods.getGoodsId());
		intent.putExtra("goodsCount", goods.getGoodsCount());
		FGUtil.launchActivity(context, intent,
				LotteryDetailFragment.class.getCanonicalName());
	}
}
