/*
 * Holds one goods entry from the lucky-game catalogue, with getters and setters and no logic.
 * Every field carries a TLVAttribute tag number and a description, which tie it to a tagged
 * encoding. The operator is kept as a raw int code. The nested OperatorType enum lists carrier
 * categories but is not used by this class. Prices are held in two separate long fields, one for M
 * beans and one for telephone charge.
 */
package com.mellario.appstore.data.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GoodsInfoItem 
{    
    
    /**
     * Ordinals run 0 to 5, so COMMON through TELCOM line up with operator codes 0–3 and OBJECT
     * with 5; UNKNOWN takes 4, no constant stands for -1, and this class does not convert between
     * code and enum.
     */
    public static enum OperatorType 
    {
        /**普通商品, 无运营商限制*/
        OPERATER_COMMON, 
        /**移动*/
        OPERATER_CMCC, 
        /**联通*/
        OPERATER_UNICOM, 
        /**电信*/
        OPERATER_TELCOM, 
        
        /**未知*/
        OPERATER_UNKNOWN, 
        
        /**Object*/
        OBJECT; 
    }
    
    

    // 0：全部 1：移动 2：联通：3：电信  5：实物      不是话费为-1
    @TLVAttribute(tag = 50610018, description = "0：全部 1：移动 2：联通：3：电信  5：实物      不是话费为-1")
    private int operator;
    // 商品编号
    @TLVAttribute(tag = 50610016, description = "商品编号")
    private long goodsId;
    // 商品名称
    @TLVAttribute(tag = 50610017, description = "商品名称")
    private String goodsName;
    
    //商品图片url
    @TLVAttribute(tag = 50610019, description = "商品图片url")
    private String goodsImageUrl;    
    
    //商品介绍
    @TLVAttribute(tag = 50610020, description = "商品介绍")
    private String goodsIntroduction;
    
    
    
    // M豆
    @TLVAttribute(tag = 50610006, description = "M豆")
    private long mPeas;
    // 话费
    @TLVAttribute(tag = 50610007, description = "话费")
    private long telephoneCharge; 
    // 兑奖每日可用次数
    @TLVAttribute(tag = 50610021, description = "每天允许兑换次数")
    private int exchangeDayCount;
    
    @TLVAttribute(tag = 50610041, description = "商品剩余数量")
    private int goodsCount;
    
 
    
    
    
    /**
     * 商品id
     */
    public long getGoodsId() 
    {
        return goodsId;
    }
    
    /**
     * 商品id
     */
    public void setGoodsId(long goodsId) 
    {
        // No validation; any value, including zero or a negative one, is stored.
        this.goodsId = goodsId;
    }
    
    /**
     * 商品名称
     */
    public String getGoodsName() 
    {
        return goodsName;
    }
    
    /**
     * 商品名称
     */
    public void setGoodsName(String goodsName) 
    {
        this.goodsName = goodsName;
    }
    
    
    
    /**
     * Returns the raw int code stored in operator, not an OperatorType value.
     */
    public int getOperator()
    {
        return operator;
    }
    
    public void setOperator(int operator)
    {
        // Any int is accepted, including codes that no OperatorType constant matches.
        this.operator = operator;
    }

    /**
     * 商品图片url
     */
    public String getGoodsImageUrl() 
    {
        return goodsImageUrl;
    }
    
    /**
     * 商品图片url
     */
    public void setGoodsImageUrl(String goodsImageUrl) 
    {
        this.goodsImageUrl = goodsImageUrl;
    }
    
    /**
     * 商品介绍
     */
    public String getGoodsIntroduction() 
    {
        return goodsIntroduction;
    }
    
    /**
     * 商品介绍
     */
    public void setGoodsIntroduction(String goodsIntroduction) 
    {
        this.goodsIntroduction = goodsIntroduction;
    }
    

    
    /**
     * M豆
     */
    public long getmPeas() 
    {
        return mPeas;
    }
    
    /**
     * M豆
     */
    public void setmPeas(long mPeas) 
    {
        // No range check; a negative price is stored as given.
        this.mPeas = mPeas;
    }
    
    /**
     * 话费
     */
    public long getTelephoneCharge() 
    {
        return telephoneCharge;
    }
    
    /**
     * 话费
     */
    public void setTelephoneCharge(long telephoneCharge) 
    {
        // Stored separately from mPeas; the setter does not tie the two prices together.
        this.telephoneCharge = telephoneCharge;
    }
    
    
    /**
     * 兑奖每日可换次数
     */
    public int getExchangeDayCount() 
    {
        return exchangeDayCount;
    }
    
    /**
     * 兑奖每日可换次数
     */
    public void setExchangeDayCount(int exchangeDayCount) 
    {
        // No range check; zero or negative values are stored unchanged.
        this.exchangeDayCount = exchangeDayCount;
    }
    
    /**
     * 商品剩余数量
     */
    public int getGoodsCount() 
    {
        return goodsCount;
    }
    
    /**
     * 商品剩余数量
     */
    public void setGoodsCount(int goodsCount) 
    {
        // No range check; the count is stored exactly as passed.
        this.goodsCount = goodsCount;
    }
    

}
