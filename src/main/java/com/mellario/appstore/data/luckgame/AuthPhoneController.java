/*
 * Singleton controller that checks phone-number strings. isPhoneNum strips a "+86" or "86" prefix
 * and then tests only the length. The other methods match regular expressions on the leading
 * digits: one for an 11-digit general number, and one each for the CMCC, Unicom and Telecom prefix
 * groups.
 */
package com.mellario.appstore.data.luckgame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class AuthPhoneController extends BaseController 
{
    
    /**
     * Set once, lazily, by getInstance().
     */
    public static AuthPhoneController instance = null;
    
    private AuthPhoneController()
    {
    }
    
    public static AuthPhoneController getInstance()
    {
        // The lock is taken only while instance is still null; the second check stops two threads
        // that both passed the first check from each creating an instance.
        if ( null == instance ) {
            synchronized(AuthPhoneController.class) {
                if ( null == instance ) {
                    instance = new AuthPhoneController();
                }
            }
        }
        return instance;
    }
    
    /**
     * 去掉"+86"或"86"前缀后长度为11位即为手机号
     */
    public boolean isPhoneNum(String mobilePhoneNum)
    {
        // Example: "+8613812345678" loses "+86" and becomes "13812345678", which has 11
        // characters, so the result is true; a bare "86123456789" loses "86" and falls to 9
        // characters, so the result is false.
        boolean isPhoneNum = false;
        // Null, empty or whitespace-only input returns false.
        if(!StringUtils.isBlank(mobilePhoneNum)){
        	if(mobilePhoneNum.startsWith("+86")){
        		mobilePhoneNum = mobilePhoneNum.substring(3,mobilePhoneNum.length());
        	}
        	if(mobilePhoneNum.startsWith("86")){
        		mobilePhoneNum = mobilePhoneNum.substring(2,mobilePhoneNum.length());
        	}
        	// Only the length is tested, so any 11 characters pass, digits or not.
        	if(mobilePhoneNum.length() == 11){
        		isPhoneNum = true;
        	}
        }
        return isPhoneNum;
    }
    
    /**
     * 验证有效手机号码
     * 13x 15x(除154) 145 147 18x 开头的11位号码
     * */
    public boolean isValidPhoneNum(String mobilePhoneNum)
    {
    	// Requires exactly 11 characters: a 3-digit prefix plus 8 digits. [^4,\D] excludes 4, the
    	// comma and non-digits, so it allows 150–153 and 155–159.
    	String str="^((13[0-9])|(15[^4,\\D])|(14[57])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mobilePhoneNum);
        return m.matches();
    }
    

    
    /**
     * 验证移动号码
     * 134 135 136 137 138 139 150 151 152 157 158 159 182 183 184 187 188 147
     * */
    public boolean isCMCCPhoneNum(String mobilePhoneNum)
    {
    	// \d{0,} lets any number of digits follow, none included, so "147" alone matches; only the
    	// prefix is checked, not the length.
    	String str="^((13[4-9])|(147)|(15[0127-9])|(18[2-478]))\\d{0,}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mobilePhoneNum);
        return m.matches();
    }
    
    /**
     * 验证联通号码
     * 130 131 132 155 156 185 186 145
     * 中国联通的号码组成共有： 13[0-2] 145 15[56] 18[56]
     * */
    public boolean isUnicomPhoneNum(String mobilePhoneNum)
    {
    	// Same prefix-only rule as the CMCC check: "145" alone or "13012345678901" both match.
    	String str="^((13[0-2])|(145)|(15[56])|(18[56]))\\d{0,}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mobilePhoneNum);
        return m.matches();
    }
    

    /**
     * 133 153 180 181 189 	
	 * 电信CDMA号码
	 */
	public boolean isTelComPhoneNum(String mobilePhoneNum){
		// Prefix-only match like the others; 180, 181 and 189 come from 18[019].
		String str="^((133)|(153)|(18[019]))\\d{0,}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mobilePhoneNum);
        return m.matches();
	}

}
