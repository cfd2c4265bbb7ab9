/*
 * Opens the app's SQLite database through OrmLite and keeps two hand-written tables, the download
 * log and apk_info, alongside an ORM-mapped message table for GameMessage. On first creation it
 * builds both raw tables, imports the backed-up app list into apk_info inside one transaction, and
 * then creates the message table. Upgrades from versions 3, 4 and 5 add the apk_info columns those
 * versions lack. Any other old version, and every downgrade, drops the raw tables and runs
 * creation again.
 */
package com.mellario.appstore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.listdata.AppNode;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private final static String DBNAME = "skyAppStroe.db";

	/**
	 * Raising this makes onUpgrade run with the stored version as oldVersion, so each new schema
	 * change needs a matching branch there.
	 */
	private final static int VERSION = 6;

	/**
	 * Built on the first getMessageDao call and reused for the life of this helper.
	 */
	private Dao<GameMessage, Integer> MessageDao = null;

	private static final String SQL_CREATE_TABLE_DOWNLOG = "CREATE TABLE IF NOT EXISTS "
			+ DownLogAttrs.TABLE_NAME
			+ " ("
			+ "id integer primary key autoincrement,"
			+ DownLogAttrs.APPID
			+ " INTEGER,"
			+ DownLogAttrs.THREAD_ID
			+ " INTEGER, "
			+ DownLogAttrs.DOWNLOAD_LEN
			+ " INTEGER ,"
			+ DownLogAttrs.APPFILESIZE
			+ " INTEGER ,"
			+ DownLogAttrs.APPDOWNLOCATION
			+ " INTEGER ,"
			+ DownLogAttrs.APPVERSION + " varchar(100) )";

	/**
	 * A fresh table gets updateTime, refrenceId and originType directly, and onUpgrade adds the
	 * same three columns with ALTER, so new and upgraded databases end up with the same columns.
	 */
	private static final String SQL_CREATE_TABLE_DOWNAPP = "CREATE TABLE IF NOT EXISTS "
			+ DownAppInfo.TABLE_NAME
			+ "("
			+ "id integer primary key autoincrement,"
			+ DownAppInfo.ID
			+ " INTEGER , "
			+ DownAppInfo.PACKAGE_NAME
			+ " varchar(200) , "
			+ DownAppInfo.APK_LABEL
			+ " varchar (100), "
			+ DownAppInfo.APK_SIZE
			+ " INTEGER , "
			+ DownAppInfo.VERSION_NAME
			+ " varchar(100), "
			+ DownAppInfo.APK_STATE
			+ " varchar(100), "
			+ DownAppInfo.STARS
			+ " INTEGER ,"
			+ DownAppInfo.APK_PATH
			+ " varchar(100),"
			+ DownAppInfo.VERSION_CODE
			+ " varchar(100),"
			+ DownAppInfo.RUN_COUNT
			+ " INTEGER ,"
			+ DownAppInfo.RUN_ORDER
			+ " INTEGER,"
			+ DownAppInfo.IS_SELF_DOWNLOAD
			+ " INTEGER,"
			+ DownAppInfo.UPDATE_TIME
			+ " INTEGER,"
			+ DownAppInfo.REFRENCE_ID
			+ " INTEGER,"
			+ DownAppInfo.ORIGIN_TYPE + " INTEGER)";

	private static final String SQL_DROP_TABLE_DOWNLOG = "DROP TABLE IF EXISTS "
			+ DownLogAttrs.TABLE_NAME;
	private static final String SQL_DROP_TABLE_DOWNAPP = "DROP TABLE IF EXISTS "
			+ DownAppInfo.TABLE_NAME;

	public DatabaseHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Writes one apk_info row per AppNode. The 13 bind values must stay in the order of the 13
	 * placeholders: runOrder takes its value from the subquery, not from bindArg. A null file path
	 * is stored as an empty string, runCount starts at "0", isSelfDownload is stored as 1 or 0,
	 * and updateTime is the current time in milliseconds.
	 */
	private void insertInfoUnlock(android.database.sqlite.SQLiteDatabase db,
			AppNode apkInfo) {
		String versionName = apkInfo.getVersionName();
		String[] bindArg = new String[] {
				apkInfo.getPackageName(),
				Integer.toString(apkInfo.getAppid()),
				apkInfo.getName(),
				Integer.toString(apkInfo.getFileSize()),
				Integer.toString(apkInfo.getVersionCode()),
				Integer.toString(apkInfo.getState()),
				Integer.toString(apkInfo.getStar()),
				versionName,
				apkInfo.getFilePath() == null ? "" : apkInfo.getFilePath(),
				"0",
				String.valueOf(apkInfo.getIsSelfDownload() ? 1 : 0),
				Long.toString(System.currentTimeMillis()),
				Integer.toString(apkInfo.originType) };
		// runOrder is placed after the current highest run order
		db.execSQL(
				"insert into apk_info(packageName,aid,appLable,fileSize,versionCode,state,stars,versionName,path,runCount,runOrder,isSelfDownload,updateTime,originType) values (?,?,?,?,?,?,?,?,?,?,(select max(ifnull(runOrder,0))+1 from apk_info),?,?,?)",
				bindArg);
	}

	/**
	 * Both raw tables must exist before the backup rows are imported. Any exception is only
	 * printed; a failed import still leaves the message table to be created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			db.execSQL(SQL_CREATE_TABLE_DOWNLOG);
			db.execSQL(SQL_CREATE_TABLE_DOWNAPP);
			// 初始化，导入卸载备份数据。
			List<AppNode> saveList = AppUtil.loadBackupInstalledList();
			// A null backup list skips the import; the tables are still created.
			if (saveList != null) {
				try {
					// If any insert throws, setTransactionSuccessful is never reached, so
					// endTransaction rolls back every row imported so far.
					db.beginTransaction();
					for (AppNode info : saveList) {
						insertInfoUnlock(db, info);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
			// Uses createTable, not createIfNotExists. When the message table already exists, the
			// SQLException this throws is caught by the outer handler.
			TableUtils.createTable(connectionSource, GameMessage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		VLog.i(SQL_CREATE_TABLE_DOWNAPP);
		try {
			// Runs before the version branches, so databases from any old version get the message
			// table if it is missing.
			TableUtils.createTableIfNotExists(connectionSource,
					GameMessage.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Each branch adds exactly the columns introduced after that version. For example,
		// oldVersion 4 lacks refrenceId and originType but already has updateTime.
		if (oldVersion == 5) {
			db.execSQL("alter TABLE apk_info add originType INTEGER");
		} else if (oldVersion == 4) {
			db.execSQL("alter TABLE apk_info add refrenceId INTEGER");
			db.execSQL("alter TABLE apk_info add originType INTEGER");
		} else if (oldVersion == 3) {
			db.execSQL("alter TABLE apk_info add updateTime INTEGER");
			db.execSQL("alter TABLE apk_info add refrenceId INTEGER");
			db.execSQL("alter TABLE apk_info add originType INTEGER");
		} else {
			// Versions outside 3–5 lose their download rows. The single-argument onCreate of
			// OrmLiteSqliteOpenHelper delegates to onCreate above, which re-imports the backup.
			// The message table is not dropped here.
			db.execSQL(SQL_DROP_TABLE_DOWNAPP);
			db.execSQL(SQL_DROP_TABLE_DOWNLOG);
			onCreate(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Whatever the versions, a downgrade rebuilds both raw tables and leaves the message table
		// in place.
		db.execSQL(SQL_DROP_TABLE_DOWNAPP);
		db.execSQL(SQL_DROP_TABLE_DOWNLOG);
		onCreate(db);
	}

	public Dao<GameMessage, Integer> getMessageDao() throws SQLException {
		if (MessageDao == null) {
			MessageDao = getDao(GameMessage.class);
		}
		return MessageDao;
	}

	@Override
	public void close() {
		super.close();

	}

}
