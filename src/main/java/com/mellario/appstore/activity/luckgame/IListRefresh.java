/*
 * Single-method callback telling the implementer whether a list should refresh.
 */
package com.mellario.appstore.activity.luckgame;

public interface IListRefresh {
	//是否刷新
	public void onRefresh(Boolean isRefresh);
}
