/*
 * Fixed set of fields for one goods-exchange request. ExchangeController.exchange builds one and
 * passes it to DataService. No field can change after construction, and no argument is checked, so
 * null strings are stored as given.
 */
package com.mellario.appstore.data.luckgame;

public class ExchangeBean
{
    private final long goodsId;
    
    /**
     * ExchangeController passes its exchangeType argument into this field.
     */
    private final int exchangeId;
    
    private final String mobilePhoneNum;
    
    private final String name;
    
    private final String address;
    
    private final String phone;
    
    public ExchangeBean(long goodsId, int exchangeId, String mobilePhoneNum, String name, String address,
            String phone)
    {
        super();
        this.goodsId = goodsId;
        this.exchangeId = exchangeId;
        this.mobilePhoneNum = mobilePhoneNum;
        this.name = name;
        this.address = address;
        this.phone = phone;
    }
    
    public long getGoodsId()
    {
        return goodsId;
    }
    
    public int getExchangeId()
    {
        return exchangeId;
    }
    
    public String getMobilePhoneNum()
    {
        return mobilePhoneNum;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getAddress()
    {
        return address;
    }
    
    public String getPhone()
    {
        return phone;
    }
}
