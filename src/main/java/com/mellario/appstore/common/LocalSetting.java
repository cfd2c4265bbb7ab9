/*
 * Keeps a small set of user and upgrade settings in one SharedPreferences file, named by
 * SHARED_PREF and opened in multi-process mode through SharedStoreManager.getDefault. getInstence
 * creates a single shared instance and stores the given Context in a static field. Every getter
 * and setter reopens the file through that Context, and every write uses a synchronous commit.
 * Setters return the shared instance so calls can be chained; those taking an object ignore null
 * and leave the stored value as it was. migrateUserInfo copies uid and token from ShareSetting,
 * and a stored flag stops it from running again after a successful copy.
 */
package com.mellario.appstore.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public final class LocalSetting {
	/**
	 * Log tag used by the migration messages below.
	 */
	private static final String TAG = LocalSetting.class.getSimpleName();

	/*
	 * 单利模式
	 */
	private static LocalSetting instance = null;
	/*
	 * 全局的上下文引用
	 */
	private static Context context = null;

	/**
	 * Holds the preference key names and the one way the file is opened. Every read and write in
	 * LocalSetting goes through getDefault, so changing the file name or mode here affects all of
	 * them.
	 */
	public static final class SharedStoreManager {
		@SuppressWarnings("deprecation")
		@SuppressLint({"InlinedApi", "WorldWriteableFiles", "WorldReadableFiles"})
		public static SharedPreferences getDefault(Context context) {
			// 支持多进程访问. The world-readable/writeable modes throw a SecurityException from
			// Android 7 on.
			int mode = Context.MODE_MULTI_PROCESS;
			// The file name is SHARED_PREF for every call. Renaming it would leave existing values
			// in the old file, and because KEY_MIGRATE_ACCOUNT would then read as its default of
			// true, migration would run again.
			return context.getSharedPreferences(LocalSetting.SHARED_PREF, mode);
		}

		/**
		 * When this key is absent, needMigrateUserInfo treats it as true, so a fresh file always
		 * starts with migration pending.
		 */
		public static final String KEY_MIGRATE_ACCOUNT = "key_migrate_account";
		public static final String KEY_USERID = "key_userid";
		public static final String KEY_TOKEN = "key_token";
		public static final String KEY_DECLARE = "key_declare";
		public static final String KEY_UPGRADE_APPID = "key_upgrade_appid";
		public static final String KEY_UPGRADE_VERSIONCODE = "key_upgrade_versioncode";
		public static final String KEY_UPGRADE_APKURL = "key_upgrade_apkurl";
		public static final String KEY_UPGRADE_FILEPATH = "key_upgrade_filepath";
		public static final String KEY_UPGRADE_STATE = "key_upgrade_state";
		public static final String KEY_IS_FIRST_FREECOUNT = "key_is_first_free_count";
		public static final String KEY_IS_FIRST_EXCHANGE = "key_is_first_exchange";
		public static final String KEY_TIME_SETTING = "key_time_setting";
	}

	/*
	 * 名称不能修改，否则总是迁移
	 */
	private static final String SHARED_PREF = "userInfo";
	/*
	 * 应用程序包名称，用于老版本的迁移用
	 */
	private static final String SHARED_PACKAGE = "com.mellario.luckygame";

	/**
	 * 初始化此单利类
	 * @param context
	 * @return
	 */
	public static LocalSetting getInstence(Context context) {
		// The first check skips locking once the instance exists. The second check inside the lock
		// stops two threads that both saw null from each creating one. Only the Context from the
		// creating call is kept; Context arguments on later calls are ignored.
		if (null == instance){
			synchronized(LocalSetting.class){
				if (null == instance){
					instance = new LocalSetting(context);
				}
			}
		}
		return instance;    
	}

	/**
	 * 仅用于获取上下文引用
	 *
	 * @param context
	 */
	private LocalSetting(Context context) {
		// Writes the static field through this, so the Context given on first creation stays
		// referenced and is used by every later read and write.
		this.context = context;
	}

	/**
	 * 迁移老版本中的用户账号信息
	 */
	public void migrateUserInfo() {
		// Nothing runs once the flag is false. Without the flag, migration is attempted on each
		// call until it succeeds.
		if (needMigrateUserInfo()) {
			Log.v(TAG, "migrateUserInfo()... start");
			// Passes the other package name and the same file name to ShareSetting.get. A null
			// result leaves the flag unset, so the next call tries again.
			ShareSetting.Account account = ShareSetting.get(context, LocalSetting.SHARED_PACKAGE, LocalSetting.SHARED_PREF);
			if (null != account) {
				// Both values must be non-empty. Otherwise nothing is saved and the done flag
				// stays unset; for example, a uid with an empty token is retried on the next call.
				if (!TextUtils.isEmpty(account.getUid()) && !TextUtils.isEmpty(account.getToken())) {
					// Uses the internal writer, so the copy happens even when
					// AccountUtil.isAutoLogin is false, and ShareSetting.set is not called.
					this._Internal_setUidToken(account.getUid(), account.getToken());
					// The flag is written only after the account values are committed, so stopping
					// between the two steps leaves migration pending.
					this.setMigrateUserInfoDone();
					Log.v(TAG, "migrateUserInfo()... done, uid=" + getUid());
				}
			}
		}
	}

	/**
	 * 是否需要迁移用户账号信息
	 *
	 * @return
	 */
	private boolean needMigrateUserInfo() {
		return SharedStoreManager.getDefault(this.context).getBoolean(
				SharedStoreManager.KEY_MIGRATE_ACCOUNT, true);
	}

	/**
	 * 标记已经完成用户账号迁移
	 *
	 */
	private LocalSetting setMigrateUserInfoDone() {
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putBoolean(SharedStoreManager.KEY_MIGRATE_ACCOUNT, false);
		// commit writes synchronously, so the flag is stored before this method returns.
		mEditor.commit();
		return LocalSetting.instance;
	}

	public String getUid() {
		// Returns null until a uid has been saved by setUidToken or by migration.
		return SharedStoreManager.getDefault(this.context).getString(SharedStoreManager.KEY_USERID, null);
	}

	/**
	 * 直接保存uid和token
	 * @param aUid
	 * @param aToken
	 */
	private void _Internal_setUidToken(String aUid, String aToken) {
		// Writes uid and token in one commit so the two change together.
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putString(SharedStoreManager.KEY_USERID, aUid);
		mEditor.putString(SharedStoreManager.KEY_TOKEN, aToken);
		mEditor.commit();
	}

	/**
	 * 保存uid和token，两者均不为空时才保存
	 * @param aUid
	 * @param aToken
	 * @return
	 */
	public LocalSetting setUidToken(String aUid, String aToken) {
		// A null in either argument saves nothing. Empty strings are not rejected here and are
		// stored as given.
		if ((null == aUid) || (null == aToken)) {
			return LocalSetting.instance;
		}
		// 仅在自动登录开启时保存
		if (AccountUtil.isAutoLogin) {
			this._Internal_setUidToken(aUid, aToken);
			ShareSetting.set(aUid, aToken);
		}
		return LocalSetting.instance;
	}

	public String getToken() {
		// Returns null until a token has been saved.
		return SharedStoreManager.getDefault(this.context).getString(SharedStoreManager.KEY_TOKEN, null);
	}

	public boolean hasAgreeDeclare() {
		// Defaults to false, so the declaration counts as not agreed until setAgreeDeclare(true)
		// has been committed.
		return SharedStoreManager.getDefault(this.context).getBoolean(SharedStoreManager.KEY_DECLARE, false);
	}

	public LocalSetting setAgreeDeclare(Boolean value) {
		if (value == null) {
			return LocalSetting.instance;
		}
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putBoolean(SharedStoreManager.KEY_DECLARE, value);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public int getUpgradeAppid() {
		// Returns -1 when no upgrade appid has been stored; the version and state getters below
		// use the same -1 default.
		return SharedStoreManager.getDefault(this.context).getInt(SharedStoreManager.KEY_UPGRADE_APPID, -1);
	}

	public LocalSetting setUpgradeAppid(int appid) {
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putInt(SharedStoreManager.KEY_UPGRADE_APPID, appid);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public int getUpgradeVersion() {
		return SharedStoreManager.getDefault(this.context).getInt(SharedStoreManager.KEY_UPGRADE_VERSIONCODE, -1);
	}

	public LocalSetting setUpgradeVersion(int versionCode) {
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putInt(SharedStoreManager.KEY_UPGRADE_VERSIONCODE, versionCode);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public String getUpgradeApkUrl() {
		return SharedStoreManager.getDefault(this.context).getString(SharedStoreManager.KEY_UPGRADE_APKURL, null);
	}

	public LocalSetting setUpgradeUrl(String upgradeUrl) {
		if (upgradeUrl == null) {
			return LocalSetting.instance;
		}
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putString(SharedStoreManager.KEY_UPGRADE_APKURL, upgradeUrl);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public String getUpgradeFilePath() {
		return SharedStoreManager.getDefault(this.context).getString(SharedStoreManager.KEY_UPGRADE_FILEPATH, null);
	}

	public LocalSetting setUpgradeFilePath(String filePath) {
		if (filePath == null) {
			return LocalSetting.instance;
		}
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putString(SharedStoreManager.KEY_UPGRADE_FILEPATH, filePath);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public int getUpgradeState() {
		return SharedStoreManager.getDefault(this.context).getInt(SharedStoreManager.KEY_UPGRADE_STATE, -1);
	}

	public LocalSetting setUpgradeState(int state) {
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putInt(SharedStoreManager.KEY_UPGRADE_STATE, state);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public boolean isFirstFreeCount() {
		// Reads as true until setFirstFreeCount(false) is stored; isTimeSettingOn and
		// isFirstExchange below also default to true.
		return SharedStoreManager.getDefault(this.context).getBoolean(SharedStoreManager.KEY_IS_FIRST_FREECOUNT, true);
	}

	public LocalSetting setFirstFreeCount(Boolean state) {
		if (state == null) {
			return LocalSetting.instance;
		}
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putBoolean(SharedStoreManager.KEY_IS_FIRST_FREECOUNT, state);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public boolean isTimeSettingOn() {
		return SharedStoreManager.getDefault(this.context).getBoolean(SharedStoreManager.KEY_TIME_SETTING, true);
	}

	public LocalSetting setTimeSetting(Boolean state) {
		if (state == null) {
			return LocalSetting.instance;
		}
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putBoolean(SharedStoreManager.KEY_TIME_SETTING, state);
		mEditor.commit();
		return LocalSetting.instance;
	}

	public boolean isFirstExchange() {
		return SharedStoreManager.getDefault(this.context).getBoolean(SharedStoreManager.KEY_IS_FIRST_EXCHANGE, true);
	}

	public LocalSetting setFirstExchange(Boolean state) {
		if (state == null) {
			return LocalSetting.instance;
		}
		SharedPreferences.Editor mEditor = SharedStoreManager.getDefault(this.context).edit();
		mEditor.putBoolean(SharedStoreManager.KEY_IS_FIRST_EXCHANGE, state);
		mEditor.commit();
		return LocalSetting.instance;
	}
}
