/*
 * A reusable dialog whose button labels, body view and click handling all come from a
 * DialogInterface callback set by the caller. The layout is built the first time onCreate runs and
 * takes its labels and content from the callback. Clicks on either button are matched by view id
 * and passed back to the same callback. The callback must therefore be set before the dialog is
 * first shown.
 */
package com.mellario.appstore.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellario.opensky.androidho.ui.R;

public class CommonDialog extends Dialog implements View.OnClickListener{
	private Button leftButton, rightButton;
	private LinearLayout content;
	public final static int leftId = R.id.left_button;
	public final static int rightId = R.id.right_button;
	public final static byte ONE_BUTTON = 0; // 一个按键的dialog
	public final static byte TWO_BUTTON = 1; // 两个按键的dialog
	/**
	 * Set only by the byte constructor; the other two constructors leave it at 0, which equals
	 * ONE_BUTTON, so the left button is hidden.
	 */
	private byte type;
	
	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}
	public CommonDialog(Context context) {
		super(context);
	}

	public CommonDialog(Context context, byte type){
		this(context, R.style.dialog_no_title);
	    this.type = type;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// content is assigned only while building, so a second onCreate on the same instance does
		// not inflate the layout or add the body view again.
		if (content == null) {
			initStructView();
		}
	}
	private void initStructView() {
		this.setContentView(R.layout.dialog);
		
		leftButton = (Button)findViewById(leftId);
		rightButton = (Button)findViewById(rightId);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Reads the callback field directly, so a dialog shown before setDialogCallBack throws a
		// NullPointerException here.
		rightButton.setText(dialogCallBack.getRightButtonString());
		content = (LinearLayout)findViewById(R.id.dialog_content);
		 // 添加内容视图
		content.addView(dialogCallBack.initContent());
		if(type == ONE_BUTTON){
			leftButton.setVisibility(View.GONE);
		}else{
			leftButton.setText(dialogCallBack.getLeftButtonString());
		}

		
		
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == leftId){
			dialogCallBack.onLeftButtonClick();
		}else if(id == rightId){
			dialogCallBack.onRightButtonClick();
		}
		
	}
	public void setDialogCallBack(DialogInterface dialogCallBack) {
		this.dialogCallBack = dialogCallBack;
	}
	
	private DialogInterface dialogCallBack;
	public interface DialogInterface{
		public String getLeftButtonString();
		public String getRightButtonString();
		public void onLeftButtonClick();
		public void onRightButtonClick();
		public View initContent();
	}
	
}
