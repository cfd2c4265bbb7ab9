/*
 * Luck-game asset snapshot: free egg-lottery count, M-pea balance, phone charge in fen and the
 * bound phone number. Its M-pea and charge tags match those of ExchangeResponse, so both responses
 * fill the same values from the same tags. Missing numeric tags leave 0 and a missing number
 * leaves null.
 */
package com.mellario.appstore.net.loader.resp.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.net.loader.resp.BaseResponse;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * @explain phone fee, M peas and free egg lottery count of luckgame
 */
public class GetAssetResponse extends BaseResponse
{

    /** 免费砸蛋次数 */
    @TLVAttribute(description = "free Egg Lottery Count", tag = 50610005)
    private int  freeCount;

    /** M豆 */
    @TLVAttribute(description = "M peas", tag = 50610006)
    private long mPeas;

    /** 话费 单位（分） */
    @TLVAttribute(description = "telephone Charge", tag = 50610007)
    private long telephoneCharge;

    /** 绑定的手机号 */
    @TLVAttribute(description = "Mobile phone Num", tag = 50610008)
    private String bindedPhoneNum;

    /**
     * freeCount is an int while the two balances are long, so the count is limited to the int
     * range.
     */
    public int getFreeCount()
    {
        return freeCount;
    }

    public void setFreeCount(int freeCount)
    {
        this.freeCount = freeCount;
    }

    public long getmPeas()
    {
        return mPeas;
    }

    public void setmPeas(long mPeas)
    {
        this.mPeas = mPeas;
    }

    /**
     * In fen: 2350 stands for 23.50 yuan.
     */
    public long getTelephoneCharge()
    {
        return telephoneCharge;
    }

    public void setTelephoneCharge(long telephoneCharge)
    {
        this.telephoneCharge = telephoneCharge;
    }

    public String getBindedPhoneNum()
    {
        return bindedPhoneNum;
    }

    /**
     * A null value means the response carried no bound number.
     */
    public void setBindedPhoneNum(String bindedPhoneNum)
    {
        this.bindedPhoneNum = bindedPhoneNum;
    }

    @Override
    public String toString()
    {
        // Output covers all four fields plus any non-transient inherited BaseResponse fields,
        // bound phone number included.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
}
