/*
 * Response to an exchange in the luck game that returns the resulting M-pea and phone-charge
 * amounts. It uses the same two tags as GetAssetResponse.
 */
package com.mellario.appstore.net.loader.resp.luckgame;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class ExchangeResponse extends com.mellario.appstore.net.loader.resp.BaseResponse
{
  /** M豆 */
  @TLVAttribute(description = "M豆", tag = 50610006)
  private long mPeas;

  /** 话费 单位（分） */
  @TLVAttribute(description = "话费 单位（分）", tag = 50610007)
  private long phoneCharge;

  public long getmPeas()
  {
    return mPeas;
  }

  public void setmPeas(long mPeas)
  {
    this.mPeas = mPeas;
  }

  public long getPhoneCharge()
  {
    return phoneCharge;
  }

  /**
   * Value is in fen, so 150 stands for 1.50 yuan.
   */
  public void setPhoneCharge(long phoneCharge)
  {
    this.phoneCharge = phoneCharge;
  }

}
