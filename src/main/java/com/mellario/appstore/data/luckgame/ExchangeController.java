/*
 * Singleton controller for goods exchange. exchange() packs its arguments into an ExchangeBean and
 * passes it to DataService. It also keeps the user's contact name, address and phone in the
 * default SharedPreferences under three keys, so the values persist between exchanges.
 * getExchangeContact and setExchangeContact read and write all three together, in the order name,
 * address, phone.
 */
package com.mellario.appstore.data.luckgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mellario.appstore.activity.luckgame.BizEventCode;
import com.mellario.appstore.activity.luckgame.BizEventRspCode;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.net.DataService;

public class ExchangeController implements BizEventRspCode ,BizEventCode 
{
    private static final String TAG = ExchangeController.class.getSimpleName();
    public static ExchangeController instance = null;
    
    private ExchangeController( )
    {
        
    }
    
    public static ExchangeController getInstance()
    {
        if ( null == instance ) {
            synchronized(ExchangeController.class) {
                if ( null == instance ) {
                    instance = new ExchangeController();
                }
            }
        }
        // Returns the static field that the double-checked block above fills in on first use.
        return ExchangeController.instance;
    }
    
    
    /**
     * exchange goods
     * builds the exchange bean and sends it to the server
     */
    public void exchange(Context context, long goodsId, int exchangeType, String mobilePhoneNum, String name, String address,
            String phone)
    {
        // Only goods id, type and mobile number are logged; name, address and phone are not.
        Log.v(TAG, "<--- exchange, goodsId="+goodsId + ", exchangeType=" + exchangeType
                + ", mobilePhoneNum=" + mobilePhoneNum );
        //  构造兑换信息bean
        ExchangeBean exchangBean = new ExchangeBean(goodsId, exchangeType, mobilePhoneNum, name, address, phone);
        
        //  发送兑换信息
        DataService.getInstance().exchange(exchangBean);
    }
    
    
    
    private String getExchangeName() {
    	// Returns null when no name has been saved yet.
    	return SharedPreferencesUtils.getDefaultSharedPreferences().getString("key_exchange_name", null);
    }
    
    private void setExchangeName(String value) {
    	SharedPreferences.Editor mEditor = SharedPreferencesUtils.getDefaultSharedPreferences().edit();
    	mEditor.putString("key_exchange_name", value);
		// commit() writes synchronously; its boolean result is ignored.
		mEditor.commit();	
    }
    
    public String getExchangePhone() {
    	return SharedPreferencesUtils.getDefaultSharedPreferences().getString("key_exchange_phone", null);
    }
    
    public void setExchangePhone(String value) {
    	SharedPreferences.Editor mEditor = SharedPreferencesUtils.getDefaultSharedPreferences().edit();
    	mEditor.putString("key_exchange_phone", value);
		mEditor.commit();	
    }
    
    public String getExchangeAddress() {
    	return SharedPreferencesUtils.getDefaultSharedPreferences().getString("key_exchange_address", null);
    }
    
    public void setExchangeAddress(String value) {
    	SharedPreferences.Editor mEditor = SharedPreferencesUtils.getDefaultSharedPreferences().edit();
    	mEditor.putString("key_exchange_address", value);
		mEditor.commit();	
    }
    
	public String[] getExchangeContact() {
		// Callers read by position: index 0 is the name, 1 the address and 2 the phone, and each
		// entry is null if it was never set.
		String[] contact = {getExchangeName(), getExchangeAddress(), getExchangePhone()};
		return contact;
	}
	
	/**
	 * Each setter commits on its own, so the three values are written in three separate commits,
	 * not one.
	 */
	public void setExchangeContact(String name, String address, String phone) {
		setExchangeName(name);
		setExchangeAddress(address);
		setExchangePhone(phone);
	}
}
