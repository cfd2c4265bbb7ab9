/*
 * Keeps download and installed-app records in SQLite through one static connection, which is
 * opened lazily and reopened whenever it is found null or closed. DownloadAppControl reads and
 * writes apk_info rows keyed by package name, version name and version code. It rebuilds the
 * in-memory download and installed lists from those rows together with a scan of the device's
 * installed packages. DownloadLogControl stores per-thread byte counts in appdownlog, which the
 * rebuild sums to restore the progress of unfinished downloads. Public methods check the
 * connection through isOpenDatabase, and most wrap their work in a transaction; the private
 * "Unlock" helpers expect the caller to have done both.
 */
package com.mellario.appstore.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.database.DatabaseHelper;
import com.mellario.appstore.eventbus.event.DownFreeLoadedEvent;
import com.mellario.appstore.ui.StoreUiFacade;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager {

	/**
	 * Shared connection for both control classes. buildSQLiteDatabase sets it and closeDatabase
	 * clears it; every query in this file runs on it.
	 */
	static SQLiteDatabase sqliteCon = null;

	/**
	 * Synchronized on the class so two threads cannot open the helper at the same time. An
	 * exception is printed and swallowed, leaving the field null or closed, so callers must test
	 * the result through isOpenDatabase.
	 */
	private synchronized static void buildSQLiteDatabase() {
		if (sqliteCon == null || !sqliteCon.isOpen()) {
			try {
				DatabaseHelper helper = StoreUiFacade.getHelper();
				sqliteCon = helper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Not synchronized with buildSQLiteDatabase; after this call the next isOpenDatabase call
	 * opens a new connection.
	 */
	public static void closeDatabase() {
		if (sqliteCon != null) {
			sqliteCon.close();
			sqliteCon = null;
		}
	}

	/**
	 * Reports true only for a connection that exists, is open and is writable. A read-only
	 * connection counts as unavailable, so every method gated by this check does nothing with it.
	 */
	private static boolean isOpenDatabase() {
		if (sqliteCon == null || (!sqliteCon.isOpen())) {
			buildSQLiteDatabase();
		}
		return sqliteCon != null && (sqliteCon.isReadOnly() ? false : sqliteCon.isOpen());
	}

	/**
	 * Only holds static members and nested classes; never instantiated.
	 */
	private DatabaseManager() {
	}

	/**
	 * 已下载文件信息
	 */
	private static final class DownLogAttrs {
		/**
		 * Column names of appdownlog, where each row is one download thread of an app, identified
		 * by the pair appid and threadid.
		 */
		public static final String TABLE_NAME = "appdownlog";
		public static final String APPID = "appid";
		public static final String THREAD_ID = "threadid";
		public static final String DOWNLOAD_LEN = "downlength";
		public static final String APPFILESIZE = "appsize";
		public static final String APPVERSION = "appversion";
		public static final String APPDOWNLOCATION = "downlocation";

	}

	/**
	 * 已下载应用信息
	 */
	private static final class DownAppInfo {
		/**
		 * Column names of apk_info. Only some are used here, to build the queries in
		 * getPathByAppNode, updateFreeFlowAppAsyn and QueryFreeFlowApp.
		 */
		public static final String TABLE_NAME = "apk_info";
		public static final String ID = "aid";
		public static final String APK_PATH = "path";
		public static final String PACKAGE_NAME = "packageName";
		public static final String APK_STATE = "state";
		public static final String VERSION_CODE = "versionCode";
		public static final String VERSION_NAME = "versionName";
		public static final String APK_LABEL = "appLable";
		public static final String APK_SIZE = "fileSize";
		public static final String STARS = "stars";
		public static final String RUN_COUNT = "runCount";
		public static final String RUN_ORDER = "runOrder";
		public static final String IS_SELF_DOWNLOAD = "isSelfDownload";
		public static final String UPDATE_TIME = "updateTime";
		public static final String REFRENCE_ID = "refrenceId";
		public static final String ORIGIN_TYPE = "originType";
	}

	/**
	 * 下载应用信息操作控制类
	 */
	public final static class DownloadAppControl {
		/**
		 * Lists 15 columns but has 14 placeholders, because runOrder is computed as one more than
		 * the current maximum. Callers bind, in order: package, aid, label, size, versionCode,
		 * state, stars, versionName, path, runCount, isSelfDownload, updateTime, refrenceId,
		 * originType. On an empty table max() yields NULL, so the first row gets a NULL runOrder.
		 */
		public static final String SQL_INSERT_INFO = "insert into apk_info(packageName,aid,appLable,fileSize,versionCode,state,stars,versionName,path,runCount,runOrder,isSelfDownload,updateTime,refrenceId,originType) values (?,?,?,?,?,?,?,?,?,?,(select max(ifnull(runOrder,0))+1 from apk_info),?,?,?,?)";
		/**
		 * Looks up rows by the full key of package, version name and version code.
		 * selectInfoWithPackUnlock maps the columns by position 0 to 8.
		 */
		private static final String SQL_SELECT_INFO = "select aid,appLable,fileSize,state,stars,path,runCount,runOrder,isSelfDownload,updateTime from apk_info where packageName = ? and versionName = ? and versionCode = ?";

		private static final String SQL_SELECT_INFO_STATE = "select aid,appLable,fileSize,state,stars,path,runCount,runOrder,isSelfDownload,updateTime from apk_info where packageName = ? and versionName = ? and versionCode = ? and state =?";

		private static final String SQL_SELECT_INFO_ID = "select aid from apk_info where packageName = ? and versionName = ? and versionCode = ?";

		/**
		 * The always-true condition returns every row.
		 */
		private static final String SQL_SELECT_APP_LIST_INFO = "select packageName,versionCode,versionName from apk_info where 1=1";

		private static final String SQL_SELECT_INFO_WITH_PACKAGE_UNISTALLED = "select aid,appLable,fileSize,state,stars,path,runCount,runOrder,isSelfDownload,updateTime from apk_info where packageName = ? and state = 11 and isSelfDownload = 1";

		/**
		 * Matches on package name alone, so it removes every version and every state of that
		 * package.
		 */
		private static final String SQL_DELETE_INFO = "delete from apk_info where packageName = ? ";

		private static final String SQL_DELETE_INFO_AID = "delete from apk_info where packageName = ? and versionName = ? and versionCode = ?";

		/**
		 * Same as SQL_UPDATE_INFO except that it also moves the row to the end of the run order
		 * (current max + 1). The last three parameters are the key: versionCode, packageName,
		 * versionName.
		 */
		private static final String SQL_UPDATE_INFO_RUNORDERPLUS = "update apk_info set appLable = ?,fileSize = ?,state =?,aid = ? ,path = ? ,stars = ?,runCount = ?,runOrder=(select max(ifnull(runOrder,0))+1 from apk_info),isSelfDownload = ?,updateTime=?,refrenceId = ?,originType = ? where versionCode = ? and packageName = ? and versionName = ?";

		private static final String SQL_UPDATE_INFO = "update apk_info set appLable = ?,fileSize = ?,state =?,aid = ? ,path = ? ,stars = ?,runCount = ?,isSelfDownload = ?,updateTime=?, refrenceId = ?, originType = ? where versionCode = ? and packageName = ? and versionName = ?";

		/**
		 * Inclusive bound: passing 4 removes rows whose state is 4 or lower.
		 */
		private static final String SQL_DELETE_ALLDOWNLOADS = "delete from apk_info where state <= ? ";

		private static final String SQL_DELETE_INFO_INSTED = "delete from apk_info where packageName = ? and state = ? ";

		/**
		 * Touches every row of the package whatever its version, and gives each the same new max +
		 * 1 runOrder.
		 */
		private static final String SQL_UPDATE_RUN_INFO = "update apk_info set runCount = ?,runOrder=(select max(ifnull(runOrder,0))+1 from apk_info), updateTime=? where packageName = ?";

		/**
		 * Rows with runCount 0 sort before all others; a NULL runCount is not 0 and lands in the
		 * second group. Within a group, the first CASE is NULL for rows whose state is not 6, and
		 * NULL sorts last when descending. So state-6 rows come first by runOrder descending, then
		 * the rest by runOrder ascending.
		 */
		private static final String SQL_SELECT_INFO_ALL = "select packageName,appLable,fileSize,versionCode ,versionName,aid,state,stars,path,runCount,runOrder,isSelfDownload,updateTime,refrenceId,originType from apk_info order by  case when runCount is 0 then 0 else 1 end , case when state = 6 then runOrder end desc,case when state <> 6 then runOrder  end asc";

		/**
		 * Only rows in state 6 change. Clearing versionCode to 0 and versionName to '' means later
		 * lookups by the old full key no longer find the row.
		 */
		private static final String SQL_UPDATE_INFO_UNINSTALLED = "update apk_info set state =?,versionCode = 0,versionName = '' ,updateTime=?  where packageName = ? and state = 6";

		/**
		 * Removes rows in state 11 whose updateTime is below the bound; deleteUinstalled passes
		 * Long.MAX_VALUE as that bound.
		 */
		private static final String SQL_DELETE_INFO_UINSTALLED = "delete from apk_info where state = 11 and updateTime<?";

		/**
		 * Reads 13 columns, with isSelfDownload at index 11; refrenceId and originType are not
		 * selected.
		 */
		private static final String SQL_QUERY_INFO_UINSTALLED = "select packageName,appLable,fileSize,versionCode ,versionName,aid,state,stars,path,runCount,runOrder,isSelfDownload,updateTime from apk_info where state = 11 order by  (case when runCount is 0 then 0 else 1 end ), runOrder desc";
		/**
		 * Selects origin types '2' and '3' with state at or below the bound; originType is column
		 * 13 and is read by name.
		 */
		private static final String SQL_QUERY_INFO_FREE_FLOW = "select packageName,appLable,fileSize,versionCode ,versionName,aid,state,stars,path,runCount,runOrder,isSelfDownload,updateTime,originType from apk_info where (originType = '2' or originType= '3') and state <= ?";

		/**
		 * Lazily created singleton, guarded by the class lock in getInstance.
		 */
		private static DownloadAppControl completeControl = null;

		/**
		 * A failed open here is not fatal, since every public method tries again through
		 * isOpenDatabase.
		 */
		private DownloadAppControl() {
			isOpenDatabase();
		}

		public static final synchronized DownloadAppControl getInstance() {
			if (completeControl == null) {
				completeControl = new DownloadAppControl();
			}
			return completeControl;
		}

		/**
		 * Upserts every node in one transaction. Each element must be an AppNode; any other
		 * AbsNode throws ClassCastException. The transaction then ends without being marked
		 * successful, so the earlier writes of this call are rolled back.
		 */
		public void insertInfos(List<AbsNode> infos) {

			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {

					for (AbsNode temp : infos) {
						AppNode apkInfo = (AppNode) temp;
						AppNode apkTemp = this.selectInfoWithPackUnlock(
								apkInfo.getPackageName(),
								apkInfo.getVersionName(),
								apkInfo.getVersionCode());
						// Existing rows are rewritten with runOrderPlus true, which moves them to
						// the end of the run order.
						if (apkTemp != null) {
							this.updateInfoUnlock(apkInfo, true);
						} else {
							this.insertInfoUnlock(apkInfo);
						}
					}
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Inserts only nodes that have no row under their full key; existing rows are left as they
		 * are. The passed type, not the node's own originType, is stored as originType.
		 */
		public void onlyInsertFreeFlowInfos(List<AppNode> infos, int type) {
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					for (AppNode apkInfo : infos) {
						AppNode apkTemp = this.selectInfoWithPackUnlock(
								apkInfo.getPackageName(),
								apkInfo.getVersionName(),
								apkInfo.getVersionCode());
						if (apkTemp == null) {
							String versionName = apkInfo.getVersionName();
							int flag = apkInfo.getDatabaseFlag();

							sqliteCon
									.execSQL(
											SQL_INSERT_INFO,
											new String[] {
													apkInfo.getPackageName(),
													Integer.toString(apkInfo
															.getAppid()),
													apkInfo.getName(),
													Integer.toString(apkInfo
															.getFileSize()),
													Integer.toString(apkInfo
															.getVersionCode()),
													Integer.toString(apkInfo
															.getState()),
													Integer.toString(apkInfo
															.getStar()),
													versionName,
													apkInfo.getFilePath(),
													Integer.toString(apkInfo
															.getRunCount()),
													String.valueOf(flag),
													Long.toString(System
															.currentTimeMillis()),
													Integer.toString(apkInfo
															.getRefrenceId()),
													Integer.toString(type) });

						}
					}
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Runs without an open check or transaction; the caller provides both. The node's database
		 * flag goes into isSelfDownload, and its originType field is stored as is.
		 */
		private void insertInfoUnlock(AppNode apkInfo) {

			String versionName = apkInfo.getVersionName();
			int flag = apkInfo.getDatabaseFlag();

			sqliteCon
					.execSQL(
							SQL_INSERT_INFO,
							new String[] {
									apkInfo.getPackageName(),
									Integer.toString(apkInfo.getAppid()),
									apkInfo.getName(),
									Integer.toString(apkInfo.getFileSize()),
									Integer.toString(apkInfo.getVersionCode()),
									Integer.toString(apkInfo.getState()),
									Integer.toString(apkInfo.getStar()),
									versionName,
									apkInfo.getFilePath(),
									Integer.toString(apkInfo.getRunCount()),
									String.valueOf(flag),
									Long.toString(System.currentTimeMillis()),
									Integer.toString(apkInfo.getRefrenceId()),
									Integer.toString(apkInfo.originType) });
		}

		/**
		 * Single-node upsert in its own transaction; it logs which branch was taken and moves an
		 * existing row to the end of the run order.
		 */
		public void insertInfo(AppNode apkInfo) {

			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {

					AppNode apkTemp = this.selectInfoWithPackUnlock(
							apkInfo.getPackageName(),
							apkInfo.getVersionName(),
							apkInfo.getVersionCode());
					if (apkTemp != null) {
						VLog.i(
								"download",
								"UPDATE Info: " + apkInfo.getPackageName() + " "
										+ apkInfo.getVersionName() + " "
										+ apkInfo.getVersionCode());

						this.updateInfoUnlock(apkInfo, true);
					} else {
						VLog.i(
								"download",
								"insert Info: " + apkInfo.getPackageName()
										+ " " + apkInfo.getVersionName() + " "
										+ apkInfo.getVersionCode());

						this.insertInfoUnlock(apkInfo);
					}

					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}
		
		/**
		 * Opens no transaction, so when updateAppState calls it during fillInstalledAndDownloadApp
		 * the insert joins that outer transaction.
		 */
		public void onlyInsertInfo(AppNode apkInfo) {
			if (isOpenDatabase()) {
				AppNode apkTemp = this.selectInfoWithPackUnlock(
						apkInfo.getPackageName(), apkInfo.getVersionName(),
						apkInfo.getVersionCode());
				if (apkTemp == null) {
					this.insertInfoUnlock(apkInfo);
				}
			}
		}

		/**
		 * 该方法在删除APP信息的同时获取APP完整路径
		 * 
		 * @param apkInfo
		 * @return 返回APP信息的完整路径
		 */
		public String delAppGetPath(AppNode apkInfo) {

			// The path comes from the row matching the full key, but the delete removes every row
			// of the package. If no row matches or the database is unavailable, the result is
			// null.
			String path = null;

			if (isOpenDatabase()) {
				AppNode app = this.selectInfoWithPackUnlock(
						apkInfo.getPackageName(), apkInfo.getVersionName(),
						apkInfo.getVersionCode());
				if (app != null) {
					path = app.getFilePath();
				}
				sqliteCon.execSQL(SQL_DELETE_INFO,
						new String[] { apkInfo.getPackageName() });
			}
			return path;
		}

		/**
		 * 该方法删除指定包名的已安装应用信息
		 * 
		 * @param packageName
		 */
		public void deleteInfo(String packageName) {
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					// Only rows of this package in state 6 are deleted; rows in other states stay.
					deleteInfoUnlock(packageName);
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Binds state 6, the state updateAppState gives to packages found on the device.
		 */
		private void deleteInfoUnlock(String packageName) {
			sqliteCon.execSQL(SQL_DELETE_INFO_INSTED, new String[] {
					packageName, Integer.toString(6) });
		}

		/**
		 * 删除未安装APP
		 * 
		 * @param packageName
		 *            应用包名
		 */
		public void deleteUninstalledByPackageName(String packageName) {
			// Uses the same statement as deleteInfoUnlock, but removes the package's rows in state
			// 11 instead of 6.
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					sqliteCon.execSQL(SQL_DELETE_INFO_INSTED, new String[] {
							packageName,
							Integer.toString(11) });
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		public void deleteUinstalled() {
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					// With Long.MAX_VALUE as the cut-off, the time filter of
					// SQL_DELETE_INFO_UINSTALLED passes any stored updateTime below it.
					sqliteCon.execSQL(
							SQL_DELETE_INFO_UINSTALLED,
							new String[] { Long
									.toString(Long.MAX_VALUE) });
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Returns null when the database is unavailable, otherwise a list that may be empty, in
		 * the order set by SQL_QUERY_INFO_UINSTALLED. refrenceId and originType stay at the node's
		 * defaults.
		 */
		public List<AppNode> QueryUninstalledApp() {
			List<AppNode> aAppList = null;
			if (isOpenDatabase()) {
				aAppList = new ArrayList<AppNode>();
				Cursor cursor = sqliteCon.rawQuery(SQL_QUERY_INFO_UINSTALLED,
						new String[] {});

				while (cursor != null && cursor.moveToNext()) {
					AppNode temp = new AppNode();
					temp.setPackageName(cursor.getString(0));
					temp.setName(cursor.getString(1));
					temp.setFileSize(cursor.getInt(2));
					temp.setVersionCode(cursor.getInt(3));
					temp.setVersionName(cursor.getString(4));
					temp.setAppid(cursor.getInt(5));
					temp.setState(cursor.getInt(6));
					temp.setStar((byte) cursor.getInt(7));
					temp.setFilePath(cursor.getString(8));
					temp.setRunCount(cursor.getInt(9));
					temp.setRunOrder(cursor.getInt(10));
					temp.setIsSelfDownload(cursor.getInt(11) == 1);
					aAppList.add(temp);
				}
				cursor.close();
			}
			return aAppList;
		}
		
		/**
		 * withoutStatue is the inclusive upper bound on state; passing 3 returns origin-type 2 and
		 * 3 rows whose state is 3 or lower.
		 */
		public List<AppNode> QueryFreeFlowApp(int withoutStatue) {
			List<AppNode> aAppList = null;
			if (isOpenDatabase()) {
				aAppList = new ArrayList<AppNode>();
				Cursor cursor = sqliteCon.rawQuery(SQL_QUERY_INFO_FREE_FLOW,
						new String[] {String.valueOf(withoutStatue)});

				while (cursor != null && cursor.moveToNext()) {
					AppNode temp = new AppNode();
					temp.setPackageName(cursor.getString(0));
					temp.setName(cursor.getString(1));
					temp.setFileSize(cursor.getInt(2));
					temp.setVersionCode(cursor.getInt(3));
					temp.setVersionName(cursor.getString(4));
					temp.setAppid(cursor.getInt(5));
					temp.setState(cursor.getInt(6));
					temp.setStar((byte) cursor.getInt(7));
					temp.setFilePath(cursor.getString(8));
					temp.setRunCount(cursor.getInt(9));
					temp.setRunOrder(cursor.getInt(10));
					temp.setIsSelfDownload(cursor.getInt(11) == 1);
					// Read by column name; in this query it resolves to index 13.
					temp.originType = cursor.getInt(cursor.getColumnIndex(DownAppInfo.ORIGIN_TYPE));
					aAppList.add(temp);
				}
				cursor.close();
			}
			return aAppList;
		}
		
		/**
		 * Matches package and version code only, not version name, and only origin types 2 and 3.
		 * It returns the first row's path or null. It does not call isOpenDatabase, so the
		 * connection must already be open.
		 */
		public String getPathByAppNode(AppNode info) {
			String path = null;
			String sql = "select " + DownAppInfo.APK_PATH + ","
					+ DownAppInfo.PACKAGE_NAME + ","
					+ DownAppInfo.VERSION_CODE
					+ " from " + DownAppInfo.TABLE_NAME + " where " + DownAppInfo.PACKAGE_NAME
					+ " = ?" + " and "
					+ DownAppInfo.VERSION_CODE + " = ?"
					+ " and "+ "("+DownAppInfo.ORIGIN_TYPE+" = '2' or " 
					+DownAppInfo.ORIGIN_TYPE + " = '3')";
			Cursor cursor = sqliteCon.rawQuery(sql, new String[] {
					info.getPackageName(),
					String.valueOf(info.getVersionCode()) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			return path;
		}
		
		/**
		 * Reconciles the stored rows of one origin type with the given node list on a new thread.
		 * The flag is raised before the thread starts and lowered in its finally block, which also
		 * posts DownFreeLoadedEvent whether or not the work succeeded.
		 */
		public void updateFreeFlowAppAsyn(final ArrayList<AppNode> nodes,final int type) {
			DownloadAppList.isFreeIniting = true;
			new Thread() {
				public void run() {
					try {
						// The int type is written into the SQL text as a quoted literal, which
						// matches the string values '2' and '3' used in the other queries.
						String query = "select " + DownAppInfo.PACKAGE_NAME
								+ "," + DownAppInfo.VERSION_CODE + " from "
								+ DownAppInfo.TABLE_NAME
								+ " where " + DownAppInfo.ORIGIN_TYPE
								+ " = '" + type + "'";

						// Holds one "package_versionCode" key per stored row of this type; keys
						// left in it at the end are the stale rows.
						ArrayList<String> olders = new ArrayList<String>();

						Cursor cursor = sqliteCon.rawQuery(
								query, null);
						while (cursor != null && cursor.moveToNext()) {
							// String.valueOf turns a NULL package into the text "null" instead of
							// throwing.
							olders.add(new StringBuilder(String.valueOf(cursor.getString(0)))
									.append("_")
									.append(cursor.getString(1))
									.toString());
						}
						cursor.close();

						ArrayList<AppNode> insertNodes = new ArrayList<AppNode>();
						for (AppNode appNode : nodes) {
							String value = new StringBuilder(String.valueOf(appNode
									.getPackageName())).append("_")
									.append(appNode.getVersionCode())
									.toString();
							// Example: stored keys com.a_5 and com.b_2, with nodes com.a version 5
							// and com.c version 1. com.a_5 is removed from olders, com.c joins
							// insertNodes, and com.b_2 remains to be deleted.
							if (!olders.contains(value)) {
								insertNodes.add(appNode);
							} else {
								olders.remove(value);
							}
						}

						// All stale rows are deleted in one transaction before any new rows are
						// inserted.
						sqliteCon.beginTransaction();
						try {
							for (String value : olders) {
								// the version code follows the last '_', package names may contain '_'
								int separator = value.lastIndexOf('_');
								// Example: "com.x_y_12" splits into package "com.x_y" and version
								// "12".
								String pageName = value.substring(0, separator);
								String version = value.substring(separator + 1);
								sqliteCon.delete(DownAppInfo.TABLE_NAME,
										DownAppInfo.PACKAGE_NAME + " = ? and "
												+ DownAppInfo.VERSION_CODE
												+ " = ? and "
												+ DownAppInfo.ORIGIN_TYPE
												+ " = ?",
										new String[] { pageName, version, String.valueOf(type) });
							}
							sqliteCon.setTransactionSuccessful();
						} finally {
							sqliteCon.endTransaction();
						}
						
						// The insert runs in its own transaction through the singleton and stores
						// type as the origin type of each new row.
						DownloadAppControl.getInstance()
								.onlyInsertFreeFlowInfos(
										insertNodes,type);

						// Download directory: the path mapped to the current download location
						// setting, followed by DownloadHelper.rootDir.
						String dir = GlobalData.getDownLocationMap().get(
								SettingData.downLocation)
								+ DownloadHelper.rootDir;

						// Runs only after the stale rows are gone. For each stale key, a .tmp and
						// an .apk file named from AppUtil.trimSpecialEncode(key) are deleted if
						// present.
						for (String value : olders) {
							// delete .tmp file
							String tmp = dir
									+ AppUtil.trimSpecialEncode(value)
									+ ".tmp";
							File tmpFile = new File(tmp);
							if (tmpFile.exists()) {
								tmpFile.delete();
							}
							String apk = dir
									+ AppUtil.trimSpecialEncode(value)
									+ ".apk";
							File apkFile = new File(apk);
							if (apkFile.exists()) {
								apkFile.delete();
							}
						}
					} catch (Exception e) {
						// Any failure is printed and the steps after it are skipped, but the
						// finally block still clears the flag and posts the event.
						e.printStackTrace();
					}finally {
						DownloadAppList.isFreeIniting = false;
						EventBus.getDefault().post(new DownFreeLoadedEvent());
					}
				};
			}.start();
		}
		
		public void deleteInfo(String packageName, String versionName,
				int versionCode) {
			// A null or blank package name makes this a no-op.
			if (packageName == null || packageName.trim().length() == 0) {
				return;
			}
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					String s = versionName;
					// A null or empty version name is looked up as "1.0", the same rule used by
					// selectInfoWithPackUnlockState and selectedIdUnLock.
					if (TextUtils.isEmpty(versionName)) {
						s = "1.0";
					}
					sqliteCon.execSQL(SQL_DELETE_INFO_AID,
							new String[] { packageName, s,
									Integer.toString(versionCode) });
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * The bound is inclusive, as in SQL_DELETE_ALLDOWNLOADS: 2 removes rows in states 2, 0, -1
		 * and any lower value.
		 */
		public void deleteInfoLessthan(int state) {

			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					sqliteCon.execSQL(SQL_DELETE_ALLDOWNLOADS,
							new String[] { Integer.toString(state) });
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * 该方法完成应用程序信息的状态更新操作
		 * 
		 * @param apkInfo
		 *            更新的应用程序对象
		 */
		public void updateInfo(AppNode apkInfo) {
			// Rewrites the row without changing runOrder. When no row matches the full key nothing
			// happens; no row is inserted.
			if (apkInfo == null) {
				return;
			}
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {

					updateInfoUnlock(apkInfo, false);

					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Moves the package's state-6 row to state 11 and stamps the current time, which
		 * deleteUinstalled later compares against.
		 */
		public void updateInfoUnistalled(String packageName) {
			if (packageName == null) {
				return;
			}
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {

					updateInfoUninstalledUnlock(packageName);

					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}

		}

		/**
		 * The key values are bound last and in the order versionCode, packageName, versionName,
		 * matching the WHERE clause. Unlike the "1.0" rule elsewhere, the version name is used as
		 * given.
		 */
		private void updateInfoUnlock(AppNode apkInfo, boolean runOrderPlus) {
			String versionName = apkInfo.getVersionName();
			int flag = apkInfo.getDatabaseFlag();

			String sql = SQL_UPDATE_INFO;
			if (runOrderPlus) {
				sql = SQL_UPDATE_INFO_RUNORDERPLUS;
			}

			sqliteCon.execSQL(
					sql,
					new String[] {
							apkInfo.getName(),
							Integer.toString(apkInfo.getFileSize()),
							Integer.toString(apkInfo.getState()),
							Integer.toString(apkInfo.getAppid()),
							apkInfo.getFilePath(),
							Integer.toString(apkInfo.getStar()),
							Integer.toString(apkInfo.getRunCount()),
							Integer.toString(flag),
							Long.toString(System.currentTimeMillis()),
							Integer.toString(apkInfo.getRefrenceId()),
							Integer.toString(apkInfo.originType),
							Integer.toString(apkInfo.getVersionCode()),
							apkInfo.getPackageName(), versionName });
		}

		/**
		 * State 11 is bound as the new state; SQL_UPDATE_INFO_UNINSTALLED only matches rows in
		 * state 6.
		 */
		private void updateInfoUninstalledUnlock(String packageName) {
			sqliteCon.execSQL(SQL_UPDATE_INFO_UNINSTALLED, new String[] {
					Integer.toString(11),
					Long.toString(System.currentTimeMillis()), packageName });
		}

		/**
		 * Sets runCount and a new max + 1 runOrder on every row of the package. It then reads back
		 * the row for the node's own key and state, so the caller's node gets the new runOrder. If
		 * no row matches that state, the node keeps its old runOrder.
		 */
		public void updateRunInfo(AppNode apkInfo) {
			if (apkInfo == null) {
				return;
			}
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					sqliteCon.execSQL(SQL_UPDATE_RUN_INFO, new String[] {
							Integer.toString(apkInfo.getRunCount()),
							Long.toString(System.currentTimeMillis()),
							apkInfo.getPackageName() });

					// 更新runOrder
					AppNode temp = selectInfoWithPackUnlockState(
							apkInfo.getPackageName(), apkInfo.getVersionName(),
							apkInfo.getVersionCode(), apkInfo.getState());
					if (temp != null) {
						apkInfo.setRunOrder(temp.getRunOrder());
					}

					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Scans the device's non-system packages, skipping the store itself, and records each one
		 * in packInfoMap. A package not yet in InstalledAppList.S_INSTED_MAP gets a new node with
		 * appid -1 and state 6, which is added to the list and inserted into apk_info if its key
		 * is absent. After the scan, list entries whose package is no longer on the device are
		 * removed from the list and from ItemCache.
		 */
		private void updateAppState(Context context,
				final InstalledAppList installedApps) {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> apps = pm.getInstalledPackages(0);
			Map<String, PackageInfo> packInfoMap = new HashMap<String, PackageInfo>();
			for (final PackageInfo appInfo : apps) {
				String packName = appInfo.packageName;
				if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}
				// 过滤应用商店自身
				if (StoreInfo.getPackageName().equals(packName)) {
					continue;
				}
				packInfoMap.put(packName, appInfo);
				if (InstalledAppList.S_INSTED_MAP.containsKey(packName)) {
					continue;
				}
				AppNode temp = new AppNode();
				// File.length() returns 0 for a missing or unreadable APK, and such packages are
				// skipped. The size is cast to int.
				temp.setFileSize((int) new File(appInfo.applicationInfo.sourceDir).length());
				if(temp.getFileSize() > 0){
					temp.setAppid(-1);
					temp.setName(appInfo.applicationInfo.loadLabel(pm).toString());
					temp.setVersionName(appInfo.versionName);
					temp.setVersionCode(appInfo.versionCode);
					temp.setPackageName(appInfo.packageName);
					temp.setState(6);
					
					// A stored ignore-version for the package is copied onto the new node when
					// Constants.IGNORE_APP_MAP has one.
					if (Constants.IGNORE_APP_MAP != null) {
						if (Constants.IGNORE_APP_MAP.get(temp.getPackageName()) != null) {
							temp.setIgnoreVersion((Integer) Constants.IGNORE_APP_MAP
									.get(temp.getPackageName()));
						}
					}

					installedApps.addToLast(temp, false);
					DatabaseManager.DownloadAppControl.getInstance().onlyInsertInfo(temp);
				}
			}
			
			// Entries to remove are collected first, so the list is not changed while it is being
			// iterated.
			List<AbsNode> instedApp = InstalledAppList.getInstance().getData();
			List<AbsNode> remove = new ArrayList<AbsNode>();
			for (AbsNode entry : instedApp) {
				String key = ((AppNode) entry).getPackageName();
				if(!packInfoMap.containsKey(key)){
					remove.add(entry);
				}
			}
			for(AbsNode item : remove){
				installedApps.remove(((AppNode) item).getPackageName());
				ItemCache.getInstance().remove(((AppNode) item).getPackageName(),((AppNode) item).getVersionCode());
			}
		}

		/**
		 * Reads all the downloading tasks and installed tasks from the
		 * database.
		 */
		public synchronized boolean fillInstalledAndDownloadApp() {
			// Clears both lists and rebuilds them inside one transaction, so the rows
			// updateAppState inserts are visible to the reads that follow. It returns false if the
			// database is unavailable or any step throws, which leaves the lists cleared or only
			// partly filled.
			VLog.v("download", "fillInstalledAndDownloadApp()");
			boolean returnFlag = true;
			Cursor cursor = null;
			try {
				if (!isOpenDatabase()) {
					VLog.d("Debug", "fillInstalledAndDownloadApp isOpenDatabase failed!");
					return false;
				}

				DownloadAppList downloadApps = DownloadAppList.getInstance();
				InstalledAppList installedApps = InstalledAppList.getInstance();

				downloadApps.clear();
				installedApps.clear();
				sqliteCon.beginTransaction();

				updateAppState(StoreInfo.getContext(), installedApps);

				// Records the largest stored runOrder in maxOrder; with no rows or only NULL
				// runOrders, max() yields NULL.
				cursor = sqliteCon.rawQuery(
						"select max(" + DownAppInfo.RUN_ORDER + ") from "
								+ DownAppInfo.TABLE_NAME, new String[] {});
				while (cursor != null && cursor.moveToNext()) {
					setMaxOrder(cursor.getInt(0));
				}
				if (cursor != null) {
					cursor.close();
				}
				cursor = sqliteCon.rawQuery(SQL_SELECT_INFO_ALL,new String[] {});

				while (cursor != null && cursor.moveToNext()) {
					AppNode temp = new AppNode();
					temp.setPackageName(cursor.getString(0));
					temp.setName(cursor.getString(1));
					temp.setFileSize(cursor.getInt(2));
					temp.setVersionCode(cursor.getInt(3));
					temp.setVersionName(cursor.getString(4));
					temp.setAppid(cursor.getInt(5));
					temp.setState(cursor.getInt(6));
					temp.setStar((byte) cursor.getInt(7));
					temp.setFilePath(cursor.getString(8));
					temp.setRunCount(cursor.getInt(9));
					temp.setRunOrder(cursor.getInt(10));
					// Any flag of 1 or more marks the app as self-downloaded, and the full value
					// is kept as its download-and-install type.
					int flag = cursor.getInt(11);
					temp.setIsSelfDownload(flag >= 1);
					temp.setDownloadAndInstallType(flag);
					temp.setRefrenceId(cursor.getInt(13));
					temp.originType = cursor.getInt(14);

					// 跳过已卸载的记录
					if (temp.getState() != 11) {
						// 判断是否时新增的安装程序
						AppNode appNode = InstalledAppList.getInstance()
								.get(temp.getPackageName());
						// A row whose package is on the device at the same version code becomes
						// state 6. A state-6 row whose version is not installed is dropped from
						// both lists. Example: a row in state 6 at version 10 is kept when the
						// device has version 10 and skipped when it has 11.
						if (appNode != null
								&& appNode.getVersionCode() == temp
										.getVersionCode()) {
							temp.setState(6);
						} else if (temp.getState() == 6) {
							continue;
						}

						// Rows with a real appid and a state other than 6 are download tasks.
						// Device-scanned rows (appid -1) and state-6 rows take the installed
						// branch.
						if (temp.getAppid() != -1
								&& temp.getState() != 6) {
							// States -1, 0, 2 and 3 all become 2, with progress set to the sum of
							// the appdownlog byte counts. State 4 is kept, and any other state is
							// left unchanged.
							switch (temp.getState()) {
							case -1:
							case 0:
							case 2:
							case 3:
								temp.setState(2);
								// 状态统一成暂停
								int size = DownloadLogControl.getInstance()
										.getDownSize(temp.getAppid());
								temp.setDownloadProgress(size);
								break;
							case 4:
								temp.setState(4);
								break;
							default:
								break;
							}
							// 跳过商店自身的旧安装包及免流量下载
							if ((temp.getState() == 4
									&& temp.getPackageName().equals(
											StoreInfo.getPackageName()) && temp
										.getVersionCode() <= StoreInfo.versionCode)
									|| temp.originType>=2) {
								// Example: if the store's own versionCode is 20, its row in state
								// 4 at version 20 is skipped while one at version 21 is listed.
								// Origin types 2 and above never reach the download list.
								continue;
							}
							downloadApps.addNotSort(temp, false);
						} else {
							// 非下载记录加入已安装列表; the stored row replaces the node the
							// device scan above made for the same package
							if (!temp.getPackageName().equals(
									StoreInfo.getPackageName())) {
								installedApps.remove(temp.getPackageName(), temp.getVersionCode());
								installedApps.addToLast(temp, false);
							}
						}
					}
				}
				// Marked successful only after every row has been processed; an exception skips
				// this, so endTransaction rolls back the inserts made by updateAppState.
				sqliteCon.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				VLog.d("Debug", "fillInstalledAndDownloadApp read Database Exception");
				returnFlag = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// A failure in endTransaction itself also makes the method report false.
				try {
					sqliteCon.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
					VLog.d("Debug",
							"fillInstalledAndDownloadApp database endTransaction Exception");
					returnFlag = false;
				}
			}
			return returnFlag;
		}

		/**
		 * Runs without an open check or transaction. When several rows match, the fields of the
		 * last row win. The key fields are copied from the arguments, not read from the row, and
		 * null is returned when nothing matches.
		 */
		private AppNode selectInfoWithPackUnlock(String packageName,
				String versionName, int versionCode) {
			Cursor cursor = null;
			AppNode temp = null;
			try {
				cursor = sqliteCon.rawQuery(SQL_SELECT_INFO, new String[] {
						packageName, versionName,
						Integer.toString(versionCode) });
				while (cursor != null && cursor.moveToNext()) {

					if (temp == null) {
						temp = new AppNode();
						temp.setPackageName(packageName);
						temp.setVersionName(versionName);
						temp.setVersionCode(versionCode);
					}
					temp.setAppid(cursor.getInt(0));
					temp.setName(cursor.getString(1));
					temp.setFileSize(cursor.getInt(2));
					temp.setState(cursor.getInt(3));
					temp.setStar((byte) cursor.getInt(4));
					temp.setFilePath(cursor.getString(5));
					temp.setRunCount(cursor.getInt(6));
					temp.setRunOrder(cursor.getInt(7));
					temp.setIsSelfDownload(cursor.getInt(8) == 1);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return temp;
		}

		/**
		 * Like selectInfoWithPackUnlock, but it also filters by state, and it replaces a null or
		 * empty version name with "1.0" both in the query and in the returned node.
		 */
		private AppNode selectInfoWithPackUnlockState(String packageName,
				String versionName, int versionCode, int state) {
			// 版本号输出保护
			versionName = TextUtils.isEmpty(versionName) ? "1.0" : versionName;
			Cursor cursor = null;
			AppNode temp = null;
			try {
				cursor = sqliteCon.rawQuery(SQL_SELECT_INFO_STATE, new String[] {
						packageName, versionName,
						Integer.toString(versionCode), Integer.toString(state)});
				while (cursor != null && cursor.moveToNext()) {

					if (temp == null) {
						temp = new AppNode();
						temp.setPackageName(packageName);
						temp.setVersionName(versionName);
						temp.setVersionCode(versionCode);
					}
					temp.setAppid(cursor.getInt(0));
					temp.setName(cursor.getString(1));
					temp.setFileSize(cursor.getInt(2));
					temp.setState(cursor.getInt(3));
					temp.setStar((byte) cursor.getInt(4));
					temp.setFilePath(cursor.getString(5));
					temp.setRunCount(cursor.getInt(6));
					temp.setRunOrder(cursor.getInt(7));
					temp.setIsSelfDownload(cursor.getInt(8) == 1);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return temp;
		}

		/**
		 * 通过APP的packageName查询App信息
		 * 
		 * @param packageName
		 *            APP的包名
		 * 
		 */
		public AppNode selectInfoWithPackage(String packageName) {
			// Only finds rows in state 11 with isSelfDownload 1, and leaves the version fields
			// unset. It skips isOpenDatabase, so the connection must already be open.
			Cursor cursor = null;
			AppNode temp = null;
			try {
				cursor = sqliteCon.rawQuery(
						SQL_SELECT_INFO_WITH_PACKAGE_UNISTALLED,
						new String[] { packageName });
				while (cursor != null && cursor.moveToNext()) {

					if (temp == null) {
						temp = new AppNode();
						temp.setPackageName(packageName);
					}
					temp.setAppid(cursor.getInt(0));
					temp.setName(cursor.getString(1));
					temp.setFileSize(cursor.getInt(2));
					temp.setState(cursor.getInt(3));
					temp.setStar((byte) cursor.getInt(4));
					temp.setFilePath(cursor.getString(5));
					temp.setRunCount(cursor.getInt(6));
					temp.setRunOrder(cursor.getInt(7));
					temp.setIsSelfDownload(cursor.getInt(8) == 1);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return temp;
		}

		/**
		 * 该方法查询指定应用程序信息
		 * 
		 * @param packageName
		 * @param versionName
		 * @param versionCode
		 * @return 查询的应用程序对象，查询不到时返回null
		 */
		public AppNode selectedInfo(String packageName, String versionName,
				int versionCode) {
			// Returns null for a blank package name, an unavailable database or no matching row;
			// the transaction wraps a single read.
			AppNode node = null;
			if (packageName == null || packageName.trim().length() == 0) {
				return null;
			}
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					node = selectInfoWithPackUnlock(packageName, versionName,
							versionCode);
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
			return node;
		}
		
		/**
		 * 返回所有记录的下载保存路径
		 */
		public ArrayList<String> selectappStringInfosFromTable(){
			
			// Builds one save path per apk_info row through DownloadHelper.getDownladSavePath,
			// using only package, version code and version name. It does not call isOpenDatabase.
			ArrayList<String> apps = new ArrayList<String>();
			Cursor cursor = null;
			try {
				cursor = sqliteCon.rawQuery(SQL_SELECT_APP_LIST_INFO, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						AppNode appinfo = new AppNode();
						appinfo.setPackageName(cursor.getString(0));
						appinfo.setVersionCode(cursor.getInt(1));
						appinfo.setVersionName(cursor.getString(2));
						apps.add(DownloadHelper.getDownladSavePath(appinfo));
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return apps;
		}

		/**
		 * 获取下载完成
		 */
		public AppNode selectDownloaded(String packageName, String versionName,
				int versionCode) {
			// Exact match on state 4; a row for the same version in any other state is not
			// returned.
			return selectedInfo(packageName, versionName, versionCode,
					4);
		}
		
		/**
		 * 获取安装完成的下载包
		 */
		public AppNode selectInstalled(String packageName, String versionName,
				int versionCode) {
			// Exact match on state 6.
			return selectedInfo(packageName, versionName, versionCode,
					6);
		}

		private AppNode selectedInfo(String packageName, String versionName,
				int versionCode, int state) {
			// Shared by selectDownloaded and selectInstalled; the same blank-name and database
			// checks as the public selectedInfo apply.
			AppNode node = null;
			if (packageName == null || packageName.trim().length() == 0) {
				return null;
			}
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					node = selectInfoWithPackUnlockState(packageName,
							versionName, versionCode,state);
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
			return node;
		}

		private Integer selectedIdUnLock(String packageName, String versionName,
				int versionCode) {
			// The package name is trimmed before binding and an empty version name becomes "1.0".
			// If several rows match, the last aid wins; the result is null when none do.
			Integer id = null;
			Cursor cursor = null;
			try {
				String s = versionName;
				if (TextUtils.isEmpty(versionName)) {
					s = "1.0";
				}
				cursor = sqliteCon.rawQuery(SQL_SELECT_INFO_ID, new String[] {
						packageName.trim(), s, Integer.toString(versionCode) });
				while (cursor != null && cursor.moveToNext()) {
					id = cursor.getInt(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return id;
		}

		/**
		 * 该方法查询指定对象的ID（数据库存储的唯一索引）
		 * 
		 * @param packageName
		 * @param versionName
		 * @param versionCode
		 * @return 查询的应用程序id，查询不到时返回null
		 */
		public Integer selectedId(String packageName, String versionName,
				int versionCode) {
			// Wraps selectedIdUnLock in its own transaction after rejecting a null or blank
			// package name.
			Integer integer = null;
			if (packageName == null || packageName.trim().length() == 0) {
				return null;
			}
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					integer = selectedIdUnLock(packageName, versionName,
							versionCode);
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
			return integer;
		}

		/**
		 * Set only by fillInstalledAndDownloadApp from max(runOrder). Inserts and run-order
		 * updates in this class do not change it.
		 */
		private int maxOrder = 0;

		public int getMaxOrder() {
			return maxOrder;
		}

		public int setMaxOrder(int maxOrder) {
			this.maxOrder = maxOrder;
			return this.maxOrder;
		}
	}

	/**
	 * 已下载记录文件操作类
	 */
	public final static class DownloadLogControl {

		/**
		 * Aggregates all appdownlog rows of one appid. mDownloadMap maps each thread id to its
		 * byte count, mDownloadSize is their sum and mThreadNum is the number of rows read.
		 */
		public static final class InfoLog {
			public int mDownloadSize;
			public int mFileSize;
			public int mVersion;
			public String mLocation;
			public int mThreadNum;// 实际线程数量
			public HashMap<Integer, Integer> mDownloadMap = new HashMap<Integer, Integer>();
		}

		private static final String SQL_QUERY_FILELEN = "select threadid,downlength,appsize,appversion,downlocation from appdownlog where appid=?";
		private static final String SQL_INSERT = "insert into appdownlog(appid,threadid,downlength,appversion,appsize,downlocation) values(?,?,?,?,?,?)";
		private static final String SQL_UPDATE = "update appdownlog set downlength=?,appversion=?, downlocation=? where appid=? and threadid=?";
		private static final String SQL_DOWNLOAD_LENGTH = "select downlength from appdownlog where appid=?";

		/**
		 * Lazily created singleton, guarded by the class lock in getInstance.
		 */
		private static DownloadLogControl fileControl = null;

		private DownloadLogControl() {
			isOpenDatabase();
		}

		public static final synchronized DownloadLogControl getInstance() {
			if (fileControl == null) {
				fileControl = new DownloadLogControl();
			}
			return fileControl;
		}

		/**
		 * Sums downlength over every thread row of the app: rows of 100 and 250 give 350. It
		 * returns 0 when there are no rows or the database is unavailable.
		 */
		public int getDownSize(int appid) {
			if (isOpenDatabase()) {
				Cursor cursor = sqliteCon.rawQuery(SQL_DOWNLOAD_LENGTH,
						new String[] { Integer.toString(appid) });
				int length = 0;
				while (cursor.moveToNext()) {
					length = length + cursor.getInt(0);
				}
				cursor.close();
				return length;
			}
			return 0;
		}

		/**
		 * Returns null when the database is unavailable and an empty InfoLog when the app has no
		 * rows. File size, version and location come from the last row read.
		 */
		public InfoLog getData(int appid) {
			if (isOpenDatabase()) {
				Cursor cursor = sqliteCon.rawQuery(SQL_QUERY_FILELEN,
						new String[] { Integer.toString(appid) });
				InfoLog infoLog = new InfoLog();
				while (cursor.moveToNext()) {
					int key = cursor.getInt(0);
					int value = cursor.getInt(1);
					infoLog.mDownloadSize += value;
					infoLog.mDownloadMap.put(key, value);
					infoLog.mFileSize = cursor.getInt(2);
					infoLog.mVersion = cursor.getInt(3);
					infoLog.mLocation = cursor.getString(4);
					// Stored location names are translated: "SDCARD" becomes "1" and "PHONE"
					// becomes "0"; any other value is kept.
					if(infoLog.mLocation.equals("SDCARD"))
					{
						infoLog.mLocation = "1";
					}else if(infoLog.mLocation.equals("PHONE"))
					{
						infoLog.mLocation = "0";
					}
					infoLog.mThreadNum++;
				}
				cursor.close();
				return infoLog;
			}
			return null;
		}

		/**
		 * Yields one entry per appid; since every thread row of an app repeats the appid, the
		 * version of the last row read wins.
		 */
		public Map<Integer, String> getAllAppID() {
			if (isOpenDatabase()) {
				Cursor cursor = sqliteCon.rawQuery(
						"select appid,appversion from appdownlog",
						new String[] {});
				Map<Integer, String> data = new HashMap<Integer, String>();

				while (cursor.moveToNext()) {
					data.put(cursor.getInt(0), cursor.getString(1));
				}
				cursor.close();
				return data;
			}
			return null;
		}

		/**
		 * Adds one row per map entry (thread id to byte count) in one transaction, without looking
		 * for existing rows of that appid.
		 */
		public void save(int appid, Map<Integer, Integer> data, int fileSize,
				String version, String location) {
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
						sqliteCon.execSQL(SQL_INSERT, new Object[] { appid,
								entry.getKey(), entry.getValue(), version,
								fileSize, location });
					}
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Changes only rows that already exist for each appid and thread id pair; a missing thread
		 * row is not created, and the file size is not updated.
		 */
		public void update(int appid, Map<Integer, Integer> data,
				String version, String location) {
			if (isOpenDatabase()) {
				sqliteCon.beginTransaction();
				try {
					for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
						sqliteCon.execSQL(SQL_UPDATE, new Object[] {
								entry.getValue(), version, location, appid,
								entry.getKey() });
					}
					sqliteCon.setTransactionSuccessful();
				} finally {
					sqliteCon.endTransaction();
				}
			}
		}

		/**
		 * Removes every thread row of the app, outside any transaction.
		 */
		public void delete(int appid) {
			if (isOpenDatabase()) {
				sqliteCon.execSQL("delete from appdownlog where appid=?",
						new Object[] { appid });
			}
		}

		/**
		 * Empties appdownlog, which makes getDownSize return 0 for every app.
		 */
		public void deleteAll() {
			if (isOpenDatabase()) {
				sqliteCon.execSQL("delete from appdownlog");
			}

		}
	}
}
