/*
 * First registration step: the user picks a sex by tapping one of two text views. The tap restyles
 * both views, records 1 or 2, opens the next step and closes this dialog. Which step follows
 * depends on the global PhoneInfo.authedLuckyUser flag. When it is set, the auto-register screen
 * launches directly with the sex as the "sex" intent extra; otherwise RegisterDialogSecond is
 * shown with the same value.
 */
package com.mellario.appstore.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.fragment.AutoRegisterFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

public class RegisterDialogFirst extends Dialog implements
		View.OnClickListener {

	public static final int MAN_SELECTED = 1;

	public static final int WOMAN_SELECTED = 2;

	// 男
	private TextView man;

	// 女
	private TextView woman;

	/**
	 * 上下文对象
	 * */
	private final Context context;

	// 1代表男,2为女
	private int selecteId;

	public RegisterDialogFirst(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_first);
		initView();
	}

	public void initView() {
		man = (TextView) findViewById(R.id.man_register);
		man.setOnClickListener(this);
		woman = (TextView) findViewById(R.id.woman_register);
		woman.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 通过此视图的显示是否被选中
		switch (id) {
		case R.id.man_register:
			man.setBackgroundResource(R.drawable.checked_bg);
			man.setTextColor(context.getResources().getColor(R.color.white));
			woman.setBackgroundResource(R.drawable.unchecked_bg);
			woman.setTextColor(context.getResources().getColor(R.color.black));
			// Same value as MAN_SELECTED; it must be stored before gotoSecondDialog, which reads
			// it.
			selecteId = 1;
			gotoSecondDialog();
			cancel();
			break;
		case R.id.woman_register:
			man.setBackgroundResource(R.drawable.unchecked_bg);
			man.setTextColor(context.getResources().getColor(R.color.black));
			woman.setBackgroundResource(R.drawable.checked_bg);
			woman.setTextColor(context.getResources().getColor(R.color.white));
			// Same value as WOMAN_SELECTED.
			selecteId = 2;
			gotoSecondDialog();
			cancel();
			break;
		}
	}

	/**
	 * Returns 0 until one of the two views has been tapped.
	 */
	public int getSelectedId() {
		return selecteId;
	}

	public void gotoSecondDialog() {
		if (PhoneInfo.authedLuckyUser) {
			Intent intent = new Intent();
			intent.putExtra("sex", selecteId);
			FGUtil.launchActivity(context, intent, AutoRegisterFragment.class.getCanonicalName());
		} else {
			RegisterDialogSecond reg2 = new RegisterDialogSecond(context,selecteId);
			Window win = reg2.getWindow();
			// A fresh LayoutParams replaces the window's attributes with defaults, apart from this
			// y offset of -80.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.y = -80;
			win.setAttributes(params);
			// Touching outside the second dialog closes it, leaving registration without a choice
			// of method.
			reg2.setCanceledOnTouchOutside(true);
			reg2.show();
		}
	}
}
