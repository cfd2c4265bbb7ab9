/*
 * A data holder for one goods-exchange order record: its order id, goods id, name, image URL,
 * exchange time, review status and review note. Each field carries a TLVAttribute tag number and
 * description. Setters return the same instance, so a record can be filled in one chained
 * expression. getURLKey derives a short key from the image URL's last path segment.
 */
package com.mellario.appstore.activity.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class UserGoodsInfoItem {

	/*---------商品兑换工单编号-----------*/
	@TLVAttribute(tag = 50610022, description = "用户兑换商品工单编号")
	private long goodsOrderId;

	/*---------商品编号-----------*/
	@TLVAttribute(tag = 50610016, description = "商品编号")
	private long goodsId;

	/*---------商品名称-----------*/
	@TLVAttribute(tag = 50610017, description = "商品名称")
	private String goodsName;

	/*---------商品图片URL-----------*/
	@TLVAttribute(tag = 50610019, description = "商品图片url")
	private String goodsImageUrl;

	/*---------用户兑换商品时间-----------*/
	@TLVAttribute(tag = 50610023, description = "用户兑换商品时间")
	private long exchangeTime;

	/*---------审批状态(1：审核中，2，已发放，3.审核未通过)-----------*/
	@TLVAttribute(tag = 50610024, description = "审批状态(1:审核中，2，已发放，3.审核未通过)")
	private int examineStatus;

	/*---------备注信息-----------*/
	@TLVAttribute(tag = 50610025, description = "备注信息")
	private String examineDescription;

	public long getGoodsOrderId() {
		return goodsOrderId;
	}

    /**
     * Each setter assigns its field and returns this, so calls such as
     * setGoodsId(1).setGoodsName(name) can be chained.
     */
    public UserGoodsInfoItem setGoodsOrderId(long goodsOrderId) {
        this.goodsOrderId = goodsOrderId;

        return this;
    }

    public long getGoodsId() {
		return goodsId;
	}

    public UserGoodsInfoItem setGoodsId(long goodsId) {
        this.goodsId = goodsId;

        return this;
    }

    public String getGoodsName() {
		return goodsName;
	}

    public UserGoodsInfoItem setGoodsName(String goodsName) {
        this.goodsName = goodsName;

        return this;
    }

    public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

    public UserGoodsInfoItem setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;

        return this;
    }

    public long getExchangeTime() {
		return exchangeTime;
	}

    public UserGoodsInfoItem setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;

        return this;
    }

    public int getExamineStatus() {
		return examineStatus;
	}

    public UserGoodsInfoItem setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;

        return this;
    }

    public String getExamineDescription() {
		return examineDescription;
	}

    public UserGoodsInfoItem setExamineDescription(String examineDescription) {
        this.examineDescription = examineDescription;

        return this;
    }

	/**
	 * Returns the text after the last '/' of goodsImageUrl; for example "a/b/c.png" gives "c.png".
	 * It returns null when the URL is null or empty, has no '/', or has its only '/' at index 0
	 * ("/c.png"), because startPos must be above 0. A URL that ends in '/' gives an empty string.
	 */
	public String getURLKey() {
		String key = null;
		if (this.goodsImageUrl != null && this.goodsImageUrl.length() > 0) {
			int startPos = this.goodsImageUrl.lastIndexOf("/");
			if (startPos > 0) {
				key = this.goodsImageUrl.substring(startPos + 1, this.goodsImageUrl.length());
			}
		}
		return key;
	}
}
