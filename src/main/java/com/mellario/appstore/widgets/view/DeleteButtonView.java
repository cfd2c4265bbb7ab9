/*
 * Shows a delete button with a mask image that starts hidden and animates in and out on request.
 * show() makes the view visible and plays a scale-in animation on the mask. hide() plays a
 * scale-out animation and makes the view invisible once that animation ends. The isShowing flag
 * gates both calls: it turns true when the show animation starts and false when the hide animation
 * ends. resetStatus() returns to the hidden state at once, with no animation.
 */
package com.mellario.appstore.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellario.opensky.androidho.ui.R;

public class DeleteButtonView extends RelativeLayout {

	private Paint paint;

	private Button deleteButton;

	private ImageView maskView;
	
	private Animation animation;
	
	/**
	 * True from the moment the show animation starts until the hide animation ends, so it can lag
	 * behind the visibility set in show().
	 */
	private boolean isShowing;
	
	public DeleteButtonView(Context context) {
		super(context);
		init();
		LayoutInflater.from(context).inflate(R.layout.delete_button, this, true);
		deleteButton = (Button) this.findViewById(R.id.del_button);
		maskView = (ImageView) this.findViewById(R.id.mask);
		// Starting invisible means the first show() call is the one that reveals the view.
		setVisibility(RelativeLayout.INVISIBLE);
		isShowing = false;
	}

	public DeleteButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// Both constructors inflate the layout and find the button and mask.
		LayoutInflater.from(context).inflate(R.layout.delete_button, this, true);
		deleteButton = (Button) this.findViewById(R.id.del_button);
		maskView = (ImageView) this.findViewById(R.id.mask);

		setVisibility(RelativeLayout.INVISIBLE);
		isShowing = false;
	}

	/**
	 * Both constructors call this before inflating, so the paint exists before any drawing.
	 */
	public void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}
	
	public void show() {
		// The view is made visible before the animation starts so the mask is on screen while it
		// scales in.
		if (!isShowing()) {
			setVisibility(RelativeLayout.VISIBLE);
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.delete_button_left_scale_show);
			// 保持动画结束后的状态
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isShowing = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			maskView.startAnimation(animation);
		}
	}
	
	public void hide() {
		if (isShowing()) {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.delete_button_left_scale_hide);
			// 保持动画结束后的状态
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Making the view invisible only after the animation ends lets the scale-out
					// stay visible until it finishes.
					DeleteButtonView.this.setVisibility(RelativeLayout.INVISIBLE);
					isShowing = false;
				}
			});
			maskView.startAnimation(animation);
		}
	}
	
	public boolean isShowing() {
		return isShowing;
	}

	public void setDeleteButtonOnClickListener(View.OnClickListener l) {
		// Guards against a layout that has no del_button view; setDeleteButtonTag does not have
		// this guard.
		if (deleteButton != null) {
			deleteButton.setClickable(true);
			deleteButton.setOnClickListener(l);
		}
	}
	
	public void setDeleteButtonTag(Object tag) {
		deleteButton.setTag(tag);
	}
	
	/**
	 * 设置删除按钮的背景图
	 * @param resouceId
	 */
	public void setMaskViewBackgroundColor(int resouceId) {
		maskView.setBackgroundResource(resouceId);
	}

	/**
	 * Clearing the mask animation also drops the fill-after transform that show() left in place,
	 * so the mask returns to its untransformed state.
	 */
	public void resetStatus()
	{
		isShowing = false;
		maskView.clearAnimation();
		setVisibility(RelativeLayout.INVISIBLE);
	}
}
