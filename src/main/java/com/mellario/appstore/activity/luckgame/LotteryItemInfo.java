package com.mellario.appstore.activity.luckgame;

/**
 * Pairs a server item with this row's UI state, namely whether the reason text is expanded.
 */
public class LotteryItemInfo {
	private UserGoodsInfoItem infoItem = null;
	/**
	 * Must stay non-null: the adapter unboxes it when toggling and when drawing.
	 */
	private Boolean bShowReason = false;
	
	/**
	 * @return the infoItem
	 */
	public UserGoodsInfoItem getInfoItem() {
		return infoItem;
	}
	/**
	 * @param infoItem the infoItem to set
	 */
	public LotteryItemInfo setInfoItem(UserGoodsInfoItem infoItem) {
		this.infoItem = infoItem;
		return this;
	}
	/**
	 * @return the bShowReason
	 */
	public Boolean getbShowReason() {
		return bShowReason;
	}
	/**
	 * @param bShowReason the bShowReason to set
	 */
	public LotteryItemInfo setbShowReason(Boolean bShowReason) {
		this.bShowReason = bShowReason;
		return this;
	}
	
}
