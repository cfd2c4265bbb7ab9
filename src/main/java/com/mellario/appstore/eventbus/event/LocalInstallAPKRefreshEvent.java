package com.mellario.appstore.eventbus.event;

public class LocalInstallAPKRefreshEvent {

	/**
	 * Boxed Boolean: it is null if constructed with null, and unboxing it then throws.
	 */
	private Boolean isFinish;

	/**
	 * 取得是否在刷新
	 * 
	 * @return 刷新状态
	 */
	public Boolean getIsFinish() {
		return isFinish;
	}

	/**
	 * 设置刷新的状态
	 * 
	 * @param isFinish
	 *            刷新状态
	 */
	private void setIsFinish(Boolean isFinish) {
		this.isFinish = isFinish;
	}

	/**
	 * 构造函数
	 * @param isFinish
	 */
	public LocalInstallAPKRefreshEvent(Boolean isFinish) {
		// 设置
		setIsFinish(isFinish);
	}
}
