/*
 * Groups the numeric and string codes used by speed reporting into nested static classes. The
 * CalType codes are item kinds. CalAPKItem, CalPicItem and CalCommandItem set 30, 34 and 35 in
 * their constructors, and ActionSpeedCal switches an APK item to 31 for a self update. NetType
 * holds the values that ActionSpeedCal.getNetType returns.
 */
package com.mellario.appstore.data.speedcal.impl;

public class CalConstant {
	/**
	 * The item constructors pass these numbers as literals rather than through these names, so a
	 * change here must be repeated there.
	 */
	public static class CalType
	{
		public static final int TYPE_ACTION_NULL = 0;
		public static final int TYPE_ACTION_APK = 30;
		public static final int  TYPE_ACTION_SELF_UPDATE = 31;
		public static final int TYPE_ACTION_PIC = 32;
		public static final int TYPE_ACTION_FRAME = 33;
		public static final int TYPE_ACTION_SINGLE_PIC = 34;
		public static final int TYPE_ACTION_SINGLE_FRAME = 35;
		public static final int TYPE_ACTION_SINGLE_RING = 36;
		public static final int TYPE_ACTION_SINGLE_WALLPAPER = 37;
	}
	public static class NetType
	{
		public static final int TYPE_NET_WIFI = 0;
		public static final int TYPE_NET_2G = 1;
		public static final int TYPE_NET_3G = 2;
		/**
		 * ActionSpeedCal.getNetType yields only 0, 1 or 2, never this value.
		 */
		public static final int TYPE_NET_NO_NET = 10;
	}
	/**
	 * Short string keys, one per report field, named by the constant that holds them.
	 */
	public static class CalField
	{
		public static final String FIELD_APPID = "id";
		public static final String FIELD_APPVER = "cv";
		public static final String FIELD_SESSIONID = "si";
		public static final String FIELD_SERVER_ADDR = "sa";
		public static final String FIELD_NET_TYPE = "nt";
		public static final String FIELD_LOG_TYPE = "tp";
		public static final String FIELD_START_TIME = "st";
		public static final String FIELD_FINISH_TIME = "ft";
		public static final String FIELD_REQ_DATASIZE = "ds";
		public static final String FIELD_RESULT = "rs";
		public static final String FIELD_PICTYPE = "it";
		public static final String FIELD_REQURL = "rt";
		public static final String FIELD_APK_OFFSET = "ao";
		public static final String FIELD_FILESIZE = "fs";
		public static final String FIELD_JSONOBJ = "ap";
		public static final String FIELD_MD5 = "km";
		
	}
	public static class ResType
	{
		public static final int RES_TYPE_WALLPAPER = 1;
		public static final int RES_TYPE_RING = 2;
	}
	public static class ResultType
	{
		public static final int RESULT_NO_NET = 0;
		public static final int RESULT_SUCCESS = 1;
		public static final int RESULT_FAILED = 2;
		public static final int RESULT_END = 3;
		public static final int RESULT_CANCEL = 4;
	}

}
