/*
 * Holds account constants, turns server response codes into user-facing hint text, and checks
 * login, registration and profile input. The login checks all read the shared static
 * PhoneInfo.userInfo, so their answers change as soon as that field is set or cleared. The
 * validators return -1 for legal input and otherwise a string resource id, so callers must tell
 * the two apart before showing anything. getRegisterPrize reads reward data from
 * RewardsDataCenter, and copyUserInfo fills a new UserinfoBean from an existing one.
 */
package com.mellario.appstore.common;

import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.util.PluginUtil;

import java.util.List;

public class AccountUtil {

	public static final int AUTH = 1;
	public static final int REGISTER = 2;
	public static final int RESET_PASSWORD = 3;
	public static final int INTERVAL = 1;
	//手机号码
	public static final String PHONE_NUMBER = "mobile";
	public static final String MY_LIKE = "mylike";
	public static final String NICKNAME = "nick";
	public static final String SEX = "sex";
	public static final String OLD_PASSWORD = "oldpwd";
	/**
	 * 是否为自动登录，默认为true
	 */
	public static boolean isAutoLogin=true;            
	
	/**
	 * 是否弹出窗口
	 */
	public static boolean IS_SHOW=false;
	/**
	 * 正常返回
	 */
	public static final int SUCCESS=2000;
	/**
	 * 错误返回，又该返回id来自自己定义
	 */
	public static final int WRONG_ERROR = -1;
	/**
	 * 昵称非法 禁止使用
	 */
	public static final int NICK_DISLAW = 4016;
	/**
	 * 忽略注册请求，返回老账号
	 */
	public static final int ACCOUNT_EXITST_BACK=4000;
	
	/**
	 * 昵称已经存在
	 */
	public static final int NICK_EXIST = 4017;
	/**
	 * 共享包名
	 */
	public static final String SHARED_PACKAGE = "com.mellario.luckygame"; 
	/**
	 * 账号已存在
	 */
	public static final int ACCOUNT_EXITST=4012;
	/**
	 * 超出生成次数
	 */
	public static int MORE_THAN_TIMES = 4011;
	
	/**
	 * 是否返回UserInfo,1返回userinfo，其他不返回
	 */
	public static final byte ReturnUserInfo = 1 ;
	
	/**
	 *  是否重新绑定
	 */
	public static final  int REBIND_ID = 1;
	/**
	 *  是否确认重新绑定的标志
	 */
	public static final String REBIND_TAG="rebind";
	
	/**
	 * Bean threshold used by needAlertProperty: a logged-in user with at least this many beans and
	 * no mobile number gets the profile prompt.
	 */
	private static final int ALERT_BEAN = 1000;
	
	/**
	 * Ten portrait drawables, so getUserHeadResourceId accepts indexes 0 to 9 and getUserHeadSize
	 * reports 10.
	 */
	private static final int[] drawableId = new int[]{R.drawable.header1,R.drawable.header2,R.drawable.header3,R.drawable.header4,R.drawable.header5,R.drawable.header6,R.drawable.header7,R.drawable.header8,R.drawable.header9,R.drawable.header10};
	
	
	/**
	 * @param respCode
	 * @return string打印错误状态
	 */
	public static String printErrorLog(int respCode){
		// Fallback hint kept for any code not listed below, so an unknown code such as 4999
		// returns this text and logs nothing.
		String hint="暂时无法连接服务器，请稍后尝试";
		switch(respCode){		
			case 4000:
				VLog.i("account","account->error->忽略注册请求，返回老账号，错误码4000");
				hint = "忽略注册请求，，返回老账号(4000)";
				break;
			case 4001:
				VLog.i("account","account->error->手机号码不存在，未绑定激活,错误码4001");
				hint = "手机号码不存在，未绑定激活(4001)";
				break;
			case 4002:
				VLog.i("account","account->error->z账号不存在，错误码4002");
				hint= "账号不存在(4002)";
				break;
			case 4003:
				VLog.i("account","account->error->账号被冻结，错误码4003");
				hint = "账号被冻结(4003)";
				break;
			case 4004:
				VLog.i("account","account->error->密码错误次数过多被暂时锁定,错误码4004");
				hint = "密码错误次数过多被暂时锁定(4004)";
				break;
			case 4005:
				VLog.i("account","account->error->密码错误,错误码(4005)");
				hint="密码错误";
				break;
			case 4006:
				VLog.i("account","account->error->token非法(4006)，错误码4006");
				hint = "token非法(4006)";
				break;
			case 4007:
				VLog.i("account","account->error->token解绑密码错误次数过多被暂时锁定(4007)，错误码4007");
				hint = "解绑密码错误次数过多被暂时锁定(4007)";
				break;
			case 4008:
				VLog.i("account","account->error->解绑手机号不一致,4008");
				hint = "解绑手机号不一致(4008)";
				break;
			case 4009:
				VLog.i("account","account->error->用户已绑定手机号,错误码4009");
				hint = "用户已绑定手机号(4009)";
				break;
			case 4010:
				VLog.i("account","account->error->手机号已绑定其它用户,错误码4010");
				hint= "该手机号已绑定账号，你可以直接用手机号登录或找回密码（4012）";
				break;
			case 4011:
				VLog.i("account","account->error->超出验证码生成次数,错误码4011");
				hint="超出验证码生成次数(4011)";
				break;
			case 4012:
				VLog.i("account","account->error->账号已存在,错误码4012");
				hint="该手机号已绑定账号，你可以直接用手机号登录或找回密码（4012）";
				break;
			case 4013:
				VLog.i("account","account->error->验证码错误，请重新输入,错误码(4013)");
				hint="验证码错误，请重新输入(4013)";
				break;
			case 4014:
				VLog.i("account","account->error->验证码错误>3次，请重新获取，错误码4014");
				hint="验证码错误>3次，请重新获取(4014)";
				break;
			case 4015:
				VLog.i("account","account->error->验证码失效，请重新获取，错误码4015");
				hint="验证码失效，请重新获取(4015)";
				break;
			case 4016:
				VLog.i("account","account->error->昵称非法 禁止使用,错误码4016");
				hint = "昵称非法 禁止使用(4016)";
				break;
			case 4017:
				VLog.i("account","account->error->昵称已经存在,错误码4017");
				hint = "昵称已经存在(4017)";
				break;
			// Unlike the other listed codes, 4018 sets its hint without writing a log line.
			case 4018:
				hint = "允许解绑的最少天数（距离上次绑定的天数）未达到(4018)";
				break;
			case 3000:
				VLog.i("account","account->error->参数错误，错误码3000");
				hint = "参数错误(3000),请稍后尝试";
				break;
			case 3001:
				VLog.i("account","数据库信息不完整，错误码3001");
				hint = "数据库信息不完整(3001)，请稍后尝试";
				break;
			case 5000:
				VLog.i("account","account->error->服务器未知错误。错误码5000");
				hint = "服务器未知错误(5000),请稍后尝试";
				break;
			default :
				break;
		}
		return hint;
	}

	public static int getUserHeadResourceId(int index) {
		// An index below 0 or at or past the table length, e.g. -1 or 10, falls back to the first
		// portrait instead of throwing.
		if(index<0||index>=drawableId.length)
		{
			return drawableId[0];
		}else
			return drawableId[index];
	}
	public static int getUserHeadSize()
	{
		return drawableId.length;
	}
	
	/**
	 * Logged in means only that PhoneInfo.userInfo is non-null; no profile fields are checked.
	 */
	public static boolean isUserLoggedIn() {
		return PhoneInfo.userInfo != null;
	}
	
	/**
	 * Authenticated requires a logged-in user whose UserinfoBean has a non-empty mobile number.
	 */
	public static boolean isUserAuthenticated() {
		return PhoneInfo.userInfo != null && PhoneInfo.userInfo.getUserinfoBean()!=null
				&& !TextUtils.isEmpty(PhoneInfo.userInfo.getUserinfoBean().getMobile());
	}
	
	/*判断是否提示用户个人资料*/
	public static boolean needAlertProperty() {
		// E.g. 1000 beans and no mobile gives true, while 999 beans, an authenticated user or no
		// user at all gives false.
		if(PhoneInfo.userInfo != null && PhoneInfo.userInfo.getBeanValue() >= ALERT_BEAN
				&& !isUserAuthenticated()) {
				return true;
		}
		return false;
	}

	public static String getNickname() {
		// Returns null when there is no user or no UserinfoBean, so callers must handle a missing
		// nickname.
		return PhoneInfo.userInfo != null && PhoneInfo.userInfo.getUserinfoBean() != null ? PhoneInfo.userInfo.getUserinfoBean().getNickname() : null;
	}
	
	public static int getHeadId() {
		// Returns 0 when there is no user or bean; 0 is also a valid index into the portrait
		// table.
		return PhoneInfo.userInfo != null && PhoneInfo.userInfo.getUserinfoBean() != null ? PhoneInfo.userInfo.getUserinfoBean().getPortraitid() : 0;
	}
	
	public static int getRegisterPrize() {
		// -1 means no registration reward was found: the list was null, no item had subtype 1, or
		// the data center threw WrongThreadException.
		int prize = -1;
		try {
			// The data center is fetched with the plugin root context; the catch below handles the
			// WrongThreadException it can throw.
			List<RewardsMissionItemBean> list = RewardsDataCenter.getInstance(PluginUtil.getRootContext()).getRewardsMissionArray();
			if(list != null){
				for(int i=0; i < list.size();i++)
				{
					RewardsMissionItemBean temp = list.get(i);
					// The first item whose subtype byte is 1 wins, and any later match is ignored.
					if(temp.getSubtype().byteValue()==1)
					{
						return temp.getReward();
					}
				}
			}
		} catch (RewardsDataCenter.WrongThreadException e) {
			e.printStackTrace();
		} 
		return prize;
	}
	
	/**
	 * 参数为空返回true
	 * @param data
	 * @return
	 */
	public static boolean isParamNull(String data)
	{
		// TextUtils.isEmpty treats both null and the empty string as missing.
		if(TextUtils.isEmpty(data))
			return true;
		return false;
	}
	
	/**
	 * 判断密码是否合法
	 * @param password
	 * @return res为-1代表合法，否则为提示文字的资源id
	 */
	public static int passwordLegal(String password)
	{
		int res = -1;
		if(TextUtils.isEmpty(password))
		{
			res=R.string.input_password;
		}else{
			// Lengths 6 to 18 inclusive are legal, e.g. 5 or 19 characters give password_error;
			// the characters themselves are not checked.
			if (password.length()>=6&&password.length()<=18) {
				res=-1;
			} else {
				res=R.string.password_error;
			}
		}
		return res;
	}
	/**
	 * 判断用户名是否合法
	 * @param account
	 * @return -1是合法，其他是不合法
	 */
	public static int accountLegal(String account)
	{
		int res=-1;
		// Only emptiness is checked, so any non-empty account is legal.
		if(TextUtils.isEmpty(account))
		{
			res=R.string.input_account;
		}
		return res;
	}
	/**
	 * 判断昵称是否合法
	 * @param nick
	 * @return res为-1代表合法.
	 */
	public static int isNickLegal(String nick)
	{
		int res=-1;
		if(TextUtils.isEmpty(nick))
		{
			res=R.string.input_nick;
		}else{
			// Nicknames of 3 to 18 characters pass, while 2 or 19 characters give nick_error.
			if(nick.length()>=3&&nick.length()<=18)
			{
				res=-1;
			}else{
				res=R.string.nick_error;
			}
		}
		return res;
	}
	/**
	 * 判断手机号合法性
	 * @param phoneNumber
	 * @return res为-1代表合法.
	 */
	public static int isPhoneNUmberLegal(String phoneNumber)
	{
		int res=-1;
		if(TextUtils.isEmpty(phoneNumber))
		{
			res=R.string.input_number;
		}else{
			// Length is checked before prefix, so a 10-character number gets phone_hint1 whatever
			// it starts with.
			if (phoneNumber.length()!=11) {
				res=R.string.phone_hint1;
			}else
			{
				// Only the prefixes 13, 14, 15 and 18 are accepted, e.g. an 11-character number
				// starting with 17 gets phone_hint2; the characters are not checked to be digits.
				if(phoneNumber.startsWith("13")||phoneNumber.startsWith("14")||phoneNumber.startsWith("15")||phoneNumber.startsWith("18"))
				{
					res=-1;
				}else
				{
					res=R.string.phone_hint2;
				}
			}
		}
		return res;
	}
	/**
	 * 返回提示消息
	 * @param phoneNumber
	 * @return
	 */
	  public static String getMessageTips(String phoneNumber) {
		  StringBuffer hintString = new StringBuffer("验证码已发至尾号为");
		  // Keeps the last four characters, e.g. 13812345678 gives 5678; the number needs at least
		  // four characters or substring throws.
		  hintString.append(phoneNumber.substring(phoneNumber.length()-4));
		  hintString.append("的手机");
		  return hintString.toString();
	    }
	  /**
	   * 判断用户绑定提示
	   * @param bindlePhone
	   * @return
	   */
	  public static String getBindTips(String bindlePhone)
	  {
		  StringBuffer hintString = new StringBuffer("当前已认证的手机尾号是");
		  // Same tail rule as getMessageTips: at least four characters are needed.
		  hintString.append(bindlePhone.substring(bindlePhone.length()-4));
		  return hintString.toString();
	  }
	  /**
	   * 克隆一个用户的信息
	   * @param user 原始的UserInfo
	   * @return  备份的一个副本
	   */
	  public static UserinfoBean copyUserInfo(UserinfoBean user){
		  // Fills a new bean with twelve profile fields through setters; any field not set here
		  // keeps the new bean's default, and user must be non-null.
		  UserinfoBean bean = new UserinfoBean();
		bean.setBirthday(user.getBirthday());
		bean.setCity(user.getCity());
		bean.setCreatetime(user.getCreatetime());
		bean.setGameaccount(user.getGameaccount());
		bean.setHobby(user.getHobby());
		bean.setMobile(user.getMobile());
		bean.setNickname(user.getNickname());
		bean.setPortraitid(user.getPortraitid());
		bean.setProvince(user.getProvince());
		bean.setSex(user.getSex());
		bean.setSignature(user.getSignature());
		bean.setUid(user.getUid());
		return bean;
	}
}
