/*
 * Reads an account uid and token from a shared preferences file owned by another installed
 * package, through that package's context.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SettingSharePre {
	public static final String KEY_USERID = "key_userid";
	public static final String KEY_TOKEN = "key_token";
	
	private static Context context = null;
	

	public static ShareSetting.Account get(Context c, String sharePackageName,
			String shareFileName) {
		try {
			context = c.createPackageContext(sharePackageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			context = null;
		}
		ShareSetting.Account account = null;
		// A missing package gives null; a found package always gives an Account, with empty
		// strings for keys the file lacks.
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(shareFileName,
					Context.MODE_WORLD_READABLE + Context.MODE_MULTI_PROCESS);
			String uid = sp.getString(KEY_USERID, "");
			String token = sp.getString(KEY_TOKEN, "");
			account = new ShareSetting.Account(uid, token);
		}
		return account;
	}

}
