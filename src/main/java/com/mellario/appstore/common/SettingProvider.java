/*
 * Saves an account uid and token into a local SQLite table and reads one back through a content
 * provider query. set works on the database opened by the inner helper. get does not use the
 * helper; it queries the ContentResolver at URI.
 */
package com.mellario.appstore.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.mellario.appstore.StoreInfo;

public class SettingProvider {
	private static final String TAG = SettingProvider.class.getSimpleName();
	public static final Uri URI = Uri.parse("content://"+"com.mellario.luckygame.provider.sharesetting");
	public static final String ID = "_id";
	public static final String UID = "uid";
	public static final String TOKEN = "token";
	
	public static final String DBNAME="luckygame.db";
	public static final String TABNAME="userInfo";
	
	public LuckGameDatabasehelper databasehelper;
	
	/**
	 * A null context falls back to StoreInfo.getContext(), which lets ShareSetting.set construct
	 * this without one.
	 */
	public SettingProvider(Context context){
		if(context == null){
			databasehelper = new LuckGameDatabasehelper(StoreInfo.getContext(), DBNAME, null, 1);
		}else{
			databasehelper = new LuckGameDatabasehelper(context, DBNAME, null, 1);
		}
	}
	
	private long insert(String uid, String token, SQLiteDatabase db){
		ContentValues content = new ContentValues();
		content.put(UID, uid);
		content.put(TOKEN, token);
		long id = db.insert(TABNAME, null, content);
		return id;
		
	}
	/**
	 * Returns the number of rows changed, not a row id.
	 */
	private long update(String uid, String token, SQLiteDatabase db){
		ContentValues content = new ContentValues();
		content.put(UID, uid);
		content.put(TOKEN, token);
		long id = db.update(TABNAME, content, UID+"=?", new String[]{uid});
		return id;
	}
	
	
	/**
	 * Upsert by uid: update first, and insert only when no row has that uid. The result is the
	 * changed row count (e.g. 1 for a known uid) or the new row id, which SQLiteDatabase.insert
	 * gives as -1 on failure. The database is closed before returning.
	 */
	public long set(String uid, String token){
		SQLiteDatabase db = databasehelper.getWritableDatabase();
		long id = update(uid, token, db);
		if(id == 0)
			id = insert(uid, token, db);
		db.close();
		return id;
	}
	/**
	 * Takes the first row in descending uid order and reads uid and token by column positions 1
	 * and 2. Returns null when there is no resolver, no row, or any exception, which is printed
	 * and not rethrown.
	 */
	public ShareSetting.Account get(Context context){
		String uid = null;
		String token = null;
		ShareSetting.Account bean = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			if(contentResolver != null){
				Cursor cs = contentResolver.query(URI, null, null, null, UID + " DESC");
				try {
					if(cs != null && cs.moveToNext()){
						uid = cs.getString(1);
						token = cs.getString(2);
						Log.v("ContentResolver", "uid="+uid );
						bean = new ShareSetting.Account(uid, token);
					}
				} finally {
					if(cs != null)
						cs.close();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return bean;
	}
	
	
	
	public class LuckGameDatabasehelper extends SQLiteOpenHelper{
		public LuckGameDatabasehelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(TAG, "LuckyGame Databasehelper onCreate... ");
			String sql= "CREATE TABLE if not exists "+TABNAME+" (" +
					ID+" INTEGER PRIMARY KEY," +
					UID+" TEXT,"+
					TOKEN+" TEXT);";
			
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v(TAG, "LuckyGame Databasehelper onUpgrade... ");
			Log.w("LuckyGame Databasehelper",
	                "Upgrading database from version " + oldVersion + " to "
	                    + newVersion + ", which will destroy all old data");
			
	        // Any version change drops the table, so every stored account is lost before the empty
	        // table is recreated.
	        db.execSQL("DROP TABLE IF EXISTS "+TABNAME);
	        onCreate(db);
		}
		
	}
	



}
