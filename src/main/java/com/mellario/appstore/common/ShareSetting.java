/*
 * Gets the shared account from the content provider first. It falls back to another package's
 * preferences when none is found or the uid is empty. set saves through the local database.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.text.TextUtils;

public class ShareSetting {

	public static Account get(Context c, String sharePackageName,
			String shareFileName) {
		Account account = new SettingProvider(c).get(c);

		// 共享数据库中没有账户时，改从共享配置中读取
		if (account == null || TextUtils.isEmpty(account.getUid())) {
			// This fallback itself returns null when the package is missing.
			account = SettingSharePre.get(c, sharePackageName, shareFileName);
		}

		return account;
	}

	public static long set(String uid, String token) {
		SettingProvider sharesetting = new SettingProvider(null);
		return sharesetting.set(uid, token);
	}

	public static class Account {
		private String uid = null;
		private String token = null;

		public Account(String uid, String token) {
			this.uid = uid;
			this.token = token;
		}

		public String getUid() {
			return uid;
		}

		public String getToken() {
			return token;
		}
	}

}
