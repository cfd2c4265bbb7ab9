/*
 * Callback contract for business requests; extending both code interfaces puts their constants in
 * scope for implementers.
 */
package com.mellario.appstore.activity.luckgame;

public interface BizEventListener extends BizEventCode, BizEventRspCode {

	public void onBizExectueSuccess(int bizCode);

	public void onBizExectueSuccess(int bizCode, Object result);

	public void onBizExectueDone(int bizCode, int bizRspCode);

	public void onBizExectueError(int bizCode);

	public boolean isEmpty();

	static class BizEventListenerUtils {
		/**
		 * A null listener counts as empty.
		 */
		public static boolean isEmpty(BizEventListener bizEventListener) {
			return null == bizEventListener || bizEventListener.isEmpty();
		}
	}
}
