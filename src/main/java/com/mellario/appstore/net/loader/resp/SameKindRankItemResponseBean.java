/*
 * Response bean for one page of a game ranking: the offset range, a next-page flag and the game
 * items, all TLV-tagged, plus a reflective toString.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SameKindRankItemResponseBean extends BaseResponse {

	/**
	 * 起始偏移
	 */
	@TLVAttribute(description = "起始偏移", tag = 1502)
	private int															beginOffset;
	/**
	 * 结束偏移
	 */
	@TLVAttribute(description = "结束偏移", tag = 1503)
	private int															endOffset;

	/**
	 * 是否有下一页
	 */
	@TLVAttribute(description = "是否有下一页", tag = 3519)
	private boolean													nextPage;

	/**
	 * 游戏列表
	 */
	@TLVAttribute(description = "游戏列表", tag = 600)
	private ArrayList<GameItemBean>					gameItemList;

	public int getBeginOffset() {
		return beginOffset;
	}

	public void setBeginOffset(int beginOffset) {
		this.beginOffset = beginOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	/**
	 * Tag 3519 is decoded here as a boolean, while SearchGameRspBean reads the same tag as a byte.
	 */
	public boolean isNextPage() {
		return nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}

	/**
	 * May return null: unlike list fields that start empty, this one has no initializer.
	 */
	public ArrayList<GameItemBean> getGameItemList() {
		return gameItemList;
	}

	public void setGameItemList(ArrayList<GameItemBean> gameItemList) {
		this.gameItemList = gameItemList;
	}

	/**
	 * DEFAULT_STYLE prints the fully qualified class name, an identity hash and every field, as in
	 * ...SameKindRankItemResponseBean@1a2b[beginOffset=0,...].
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,ToStringStyle.DEFAULT_STYLE);
	}
	
}
