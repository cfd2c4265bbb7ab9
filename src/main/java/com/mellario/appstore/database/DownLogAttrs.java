/*
 * Names the download log table and its columns, which DatabaseHelper joins into that table's
 * CREATE and DROP statements.
 */
package com.mellario.appstore.database;

public class DownLogAttrs {
	public static final String TABLE_NAME = "appdownlog";
	public static final String APPID = "appid";
	public static final String THREAD_ID = "threadid";
	public static final String DOWNLOAD_LEN = "downlength";
	public static final String APPFILESIZE = "appsize";
	public static final String APPDOWNLOCATION = "downlocation";
	public static final String APPVERSION = "appversion";

}
