package com.mellario.appstore.widgets;

/**
 * 屏幕的大小发生变么的时候的通知接口
 * 
 *
 */
public interface OnScreenChangedListener {
	/**
	 * 在横竖屏切换的时候调用
	 * 
	 * @param mNewW
	 *            新宽
	 * @param mNewH
	 *            新高
	 */
	abstract public void onScreenChanged(int mNewW, int mNewH);
}
