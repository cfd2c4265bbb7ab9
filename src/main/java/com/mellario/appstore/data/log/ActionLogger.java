/*
 * Builds analytics records as JSON objects for actions in the store app, such as launches,
 * downloads, installs, messages, pushes, shares, self-update prompts and plugin info, and hands
 * each one to a shared LoggerWorker. Almost every builder starts from getJsonObject, which stamps
 * the page path, a millisecond timestamp and the session id, then adds a KEY_FLAG category string
 * and its own fields. A record is either appended to the worker's queue through saveToCache or,
 * when the caller asks for it, sent through uploadNow. The worker is created lazily on the first
 * record and kept in a static field that all builders share. Helpers also resolve a log directory
 * and produce compact random ids.
 */
package com.mellario.appstore.data.log;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DateUtils;
import com.mellario.appstore.common.HttpUtil;
import org.json.JSONException;
import org.json.JSONObject;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

/**
 * Static-only utility: the private constructor keeps it from being instantiated, and the KEY_
 * constants are the JSON field names the builders write.
 */
public class ActionLogger {
	/**
	 * Every record carries this key, and its value names the category, such as
	 * "mpgame.app.startup", so one worker can carry every kind of event.
	 */
	public static final String KEY_FLAG = "@LogCategory";
	public static final String KEY_JSONOBJ = "json";// 存入缓存的名称

	/**
	 * getJsonObject fills ACCESS_TIME, ACCESS_PATH and SESSION_ID. Plugin records skip
	 * getJsonObject and set the time and session themselves.
	 */
	public static final String KEY_CREATETIME = "ACCESS_TIME";
	public static final String KEY_PATH = "ACCESS_PATH";
	public static final String KEY_UID = "UID";
	public static final String KEY_SESSIONID = "SESSION_ID";

	public static final String KEY_STORE_ID = "store_id";
	public static final String KEY_CHANNEL_NO = "channel_no";
	public static final String KEY_CLIENT_TYPE = "client_type";
	public static final String KEY_CLIENT_VER = "client_ver";

	public static final String KEY_SECTION_ID = "SECTION_ID";// 展位ID
	public static final String KEY_SECTION_TITLE = "SECTION_TITLE";//展位名称
	@Deprecated
	public static final String KEY_SECTION_VER = "SECTION_VER";

	public static final String KEY_APPID = "APP_ID";//APPid
	public static final String KEY_APP_NAME = "APP_TITLE";//APP_TITLE
	public static final String KEY_APP_VERSION = "APP_VER";//APP_VER
	public static final String KEY_ACCESS_TYPE = "ACCESS_TYPE";

	public static final String KEY_HELP_VERSION = "HELP_VER";
	public static final String KEY_STATUS = "STATUS";
	public static final String KEY_SERVER_HOST = "SOURCE_IP";// 服务器IP
	public static final String KEY_RESOURCE_TYPE = "RESOURCE_TYPE";// 资源类型
	public static final String KEY_DOWNLOAD_SIZE = "DOWNLOAD_SIZE";// 下载进度

	public static final String KEY_UUID = "UUID";
	public static final String KEY_NET_TYPE = "NET_TYPE";
	public static final String KEY_BEGIN_TIME = "BEGIN_TIME";
	public static final String KEY_END_TIME = "END_TIME";
	public static final String KEY_PKG_NAME = "PKG_NAME";
	public static final String KEY_ENTRY_TYPE = "ENTRY_TYPE";
	public static final String KEY_ACTION_TYPE = "ACTION_TYPE";

	public static final String KEY_SWITCH_NAME = "SWITCH_NAME";

	public static final String KEY_SET_COUNT = "SET_COUNT";
	public static final String KEY_CANCEL_COUNT = "CANCEL_COUNT";

	//消息
	public static final String KEY_MESSAGE_ID = "MESSAGE_ID";//消息ID
	public static final String KEY_MESSAGE_TYPE = "MESSAGE_TYPE";//消息类型
	public static final String KEY_CLICK_TYPE = "CLICK_TYPE";	//消息点击类型

	public static final String KEY_RELATION_ID = "RELATION_ID"; //关联ID
	public static final String KEY_REPORT_TYPE = "REPORT_TYPE";

	//logger
	@Deprecated
	public static final String KEY_TYPE = "tp";
	private static final String TAG = ActionLogger.class.getSimpleName();
	private static final int UPLOAD_TIME = 10 * 1000;
	/**
	 * One worker shared by every builder. It stays null until the first saveToCache call, which
	 * creates and starts it with the store context.
	 */
	private static LoggerWorker loggerQueue = null;
	public static final int TYPE_MESSAGE_CLICK=3;//点击行为
	public static final int TYPE_MESSAGE_SHOW=2;//消息展示
	public static final int TYPE_MESSAGE_LOADED=1;//消息拉取
	public static final int TYPE_MESSAGE_CLICK_OK=1;//点击ok
	public static final int TYPE_SHARE_CLICK = 8;//分享点击
	/*顺利启动*/
	public static final int DOWN_ACTION_SUCCESS = 1;
	/*暂停*/
	public static final int DOWN_ACTION_PAUSE = 2;
	/*取消*/
	public static final int DOWN_ACTION_CANCEL = 3;
	/*删除*/
	public static final int DOWN_ACTION_DELE = 4;
	/*下载失败*/
	public static final int DOWN_ACTION_FAIL = 5;
	/*开始下载*/
	public static final int DOWN_ACTION_BEGIN_DOWNING = 6;
	/*更新下载*/
	public static final int DOWN_ACTION_UPDATE = 7;
	/*继续下载*/
	public static final int DOWN_ACTION_CONTINUE = 8;
	/*预约*/
	public static final int DOWN_ACTION_RESERVATION = 9;
	/*取消预约*/
	public static final int DOWN_ACTION_CANCEL_RESERVATION = 10;
	/*添加操作*/
	public static final int DOWN_ACTION_ADD = 11;
	public static final String PATH = "actionlog.data";

	public static final int ENTER_ICON = 1;
	public static final int ENTER_AUTO = 2;
	public static final int ENTER_MYGAMES = 4;

	public static final int ACCESS_TYPE_SERVER = 0;
	public static final int ACCESS_TYPE_CACHE = 1;

	public static final int  TYPE_SELF_UPDATE_OK_DL     =   1; // 确定立即下载
	public static final int  TYPE_SELF_UPDATE_CANCEL_DL =   2; // 取消立即下载
	public static final int  TYPE_SELF_UPDATE_DL_BACK   =   3; // 下载后台
	public static final int  TYPE_SELF_UPDATE_OK_INSTALL =  4; // 确定去安装
	public static final int  TYPE_SELF_UPDATE_CANCEL_INSTALL =5;  // 取消安装
	public static final int  TYPE_SELF_UPDATE_INSTALL_BACK =6;  // 安装后台



	/**
	 * These page strings are paths. When one with a colon is passed to buildItemJSONObject, the
	 * text after the last colon becomes the section title, so "设置:检查更新" gives "检查更新".
	 */
	public static final String PAGE_DOWNLOAD_MANAGER = "本地管理";
	public static final String PAGE_DOWNLOAD_UPDATE = "本地管理:可更新";
	public static final String PAGE_DOWNLOAD_DOWNLOAD = "本地管理:下载";
	public static final String PAGE_DETAIL = "详情";
	public static final String PAGE_CHEKC_UPDATE = "设置:检查更新";
	public static final String PAGE_NOTIFY_UPDATE = "提示更新";
	public static final String PAGE_SETTINGS = "设置";
	public static final String PAGE_MYGAME = "我的游戏";


	private ActionLogger() {
	}

	/**
	 * Common header: KEY_PATH only when path is non-empty, so a null path leaves it out, as in
	 * help and report records. ACCESS_TIME is the current time in
	 * DateUtils.LONG_DATE_FORMAT_MILLI. SESSION_ID is built from Constants.sessionId, or is an
	 * empty string when that is null.
	 */
	private static JSONObject getJsonObject(String path) throws JSONException {
		String sessionStr = Constants.sessionId == null ? "" : new String(Constants.sessionId);
		JSONObject object = new JSONObject();
		if (!TextUtils.isEmpty(path)) {
			object.put(KEY_PATH, path);
		}
		object.put(KEY_CREATETIME, DateUtils.getCurrentStringDate(DateUtils.LONG_DATE_FORMAT_MILLI));
		object.put(KEY_SESSIONID, sessionStr);
		return object;
	}

	/**
	 * Detail-page download record. Like most builders it catches JSONException, prints it and
	 * drops the record, so a failure never reaches the caller.
	 */
	public static void buildDetailJSONObject(String aPath, int aAppId, String aAppTitle, int aAppVer, int acessType) {
		try {
			JSONObject object = getJsonObject(aPath);
			object.put(KEY_FLAG, "mpgame.detail.download");

			object.put(KEY_APPID, aAppId);
			object.put(KEY_APP_NAME, aAppTitle);
			object.put(KEY_APP_VERSION, aAppVer);
			object.put(KEY_ACCESS_TYPE, acessType);
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param aPath 当前界面
	 * @param aSectionId
	 */

	public static void buildItemJSONObject(String aPath, int aSectionId, int acessType) {
		// Section download record. It also derives a section title from the page path.
		try {
			JSONObject object = getJsonObject(aPath);
			object.put(KEY_FLAG, "mpgame.section.download");

			object.put(KEY_SECTION_ID, aSectionId);
			// The title is the text after the last colon of aPath. With no colon, or a colon at
			// index 0, it stays null, and org.json's put with a null value leaves SECTION_TITLE
			// out.
			String sectionTitle = null;
			if (!TextUtils.isEmpty(aPath)) {
				int index = aPath.lastIndexOf(":");
				if (index > 0) {
					sectionTitle = aPath.substring(index + 1);
				}
			}
			object.put(KEY_SECTION_TITLE, sectionTitle);
			object.put(KEY_ACCESS_TYPE, acessType);
			// UID is added only when PhoneInfo.uid is set, so records logged before the uid is
			// known carry no UID key.
			if (PhoneInfo.uid != null) {
				object.put(KEY_UID, PhoneInfo.uid);
			}
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void buildStartJSONObject(String aPath, int aAppId, String aAppTitle, int aAppVer, int aStatus) {
		try {
			JSONObject object = getJsonObject(aPath);
			object.put(KEY_FLAG, "mpgame.app.startup");

			object.put(KEY_APPID, aAppId);
			object.put(KEY_APP_NAME, aAppTitle);
			object.put(KEY_APP_VERSION, aAppVer);
			object.put(KEY_STATUS, aStatus);
			if (PhoneInfo.uid != null) {
				object.put(KEY_UID, PhoneInfo.uid);
			}
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * App-launch record. buildApplicationExitJSONObject writes the same "mpgame.startup" category
	 * with the same fields except ACTION_TYPE, which is 1 here and 2 on exit, so that value alone
	 * tells the two apart.
	 */
	public static void buildEnterJSONObject(String aPath) {
		try {
			JSONObject object = getJsonObject(aPath);
			object.put(KEY_FLAG, "mpgame.startup");

			object.put(KEY_APPID, 0);
			object.put(KEY_ACTION_TYPE, 1);
			object.put(KEY_APP_NAME, StoreInfo.QueryAppName());
			object.put(KEY_APP_VERSION, StoreInfo.versionCode);
			object.put(KEY_PKG_NAME, StoreInfo.getPackageName());
			// STATUS is 2 when HttpUtil.connectState is 0 and 1 for any other state.
			object.put(KEY_STATUS, HttpUtil.connectState == 0 ? 2 : 1);
			// Each call draws a fresh id from getUUID, so the enter and exit records of one launch
			// do not share a UUID.
			object.put(KEY_UUID, getUUID());
			if (PhoneInfo.uid != null) {
				object.put(KEY_UID, PhoneInfo.uid);
			}
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Share click record. Unlike most app records it carries no UID and no title.
	 */
	public static void buildShareClickJSONObject(int aAppId, int aAppVer, String aPath){
		try{
			JSONObject object = getJsonObject(aPath);
			object.put(KEY_FLAG, "mpgame.share.action");

			object.put(KEY_APPID, aAppId);
			object.put(KEY_APP_VERSION, aAppVer);
			saveToCache(object);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public static void buildHelpClickJSONObject(long aVersion){
		try {
			// Passing null skips ACCESS_PATH, so a help click records only the header time, the
			// session and the help version.
			JSONObject object = getJsonObject(null);
			object.put(KEY_FLAG, "mpgame.click.help");
			object.put(KEY_HELP_VERSION, aVersion);
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void buildApplicationExitJSONObject(String aPath) {
		try {
			JSONObject object = getJsonObject(aPath);
			object.put(KEY_FLAG, "mpgame.startup");

			object.put(KEY_APPID, 0);
			object.put(KEY_ACTION_TYPE, 2);
			object.put(KEY_APP_NAME, StoreInfo.QueryAppName());
			object.put(KEY_APP_VERSION, StoreInfo.versionCode);
			object.put(KEY_PKG_NAME, StoreInfo.getPackageName());
			object.put(KEY_STATUS, HttpUtil.connectState == 0 ? 2 : 1);
			object.put(KEY_UUID, getUUID());
			if (PhoneInfo.uid != null) {
				object.put(KEY_UID, PhoneInfo.uid);
			}
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void buildSelfUpdateJSONObject(String path, int status,
			int setCount, int cancelCount, int appId, int appVersion) {
		try {
			JSONObject object = getJsonObject(path);
			object.put(KEY_FLAG, "mpgame.selfupdate.action");
			object.put(KEY_STATUS, status);
			object.put(KEY_SET_COUNT, setCount);
			object.put(KEY_CANCEL_COUNT, cancelCount);
			object.put(KEY_APPID, appId);
			object.put(KEY_APP_VERSION, appVersion);
			if (PhoneInfo.uid != null) {
				object.put(KEY_UID, PhoneInfo.uid);
			}
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Download record, written only when Constants.IS_DOWNLOAD_METHOD_GET is true; otherwise the
	 * call does nothing. With isImmediately true it goes out through uploadNow, and with false it
	 * is queued like other records.
	 */
	public static void buildDownloadJSONObject(String path, int appId, String appName, int appVer, int status, int referenceId, String json, boolean isImmediately) {
		if (Constants.IS_DOWNLOAD_METHOD_GET) {
			try {
				JSONObject object = getJsonObject(path);
				object.put(KEY_FLAG, "mpgame.app.apk.download");
				object.put(KEY_APPID, appId);
				object.put(KEY_APP_NAME, appName);
				object.put(KEY_APP_VERSION, appVer);
				object.put(KEY_STATUS, status);
				// RELATION_ID appears only for a positive referenceId; 0 or a negative value
				// leaves the key out.
				if (referenceId > 0) {
					object.put(KEY_RELATION_ID, referenceId);
				}
				// UUID
				object.put(KEY_UUID, getUUID());
				if (PhoneInfo.uid != null) {
					object.put(KEY_UID, PhoneInfo.uid);
				}
				saveToCache(object, isImmediately);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message record. status is stored under ACTION_TYPE and clickType under CLICK_TYPE, next to
	 * the message id and type.
	 */
	public static void buildMessageJSONObject(String path,int status,long id,int type,int clickType) {
		try {
			JSONObject object = getJsonObject(path);
			object.put(KEY_FLAG, "mpgame.message.action");
			object.put(KEY_MESSAGE_ID, id);
			object.put(KEY_ACTION_TYPE,status);
			object.put(KEY_MESSAGE_TYPE,type);
			object.put(KEY_CLICK_TYPE,clickType);
			if (PhoneInfo.uid != null) {
				object.put(ActionLogger.KEY_UID, PhoneInfo.uid);
			}
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Settings switch record. Only status and the switch name are added to the header, with no
	 * UID.
	 */
	public static void buildSwitchJSONObject(String path, int status,
			String switchName) {
		try {
			JSONObject object = getJsonObject(path);
			object.put(KEY_FLAG, "mpgame.app.switch");
			object.put(KEY_STATUS, status);
			object.put(KEY_SWITCH_NAME, switchName);
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void buildReportJSONObject(int appid,int version,String title,String value){
		JSONObject object = null;
		try {
			// A null path means report records never carry ACCESS_PATH. The value argument is
			// stored under REPORT_TYPE.
			object = getJsonObject(null);
			object.put(KEY_FLAG,"mpgame.app.report");
			object.put(KEY_APPID,appid);
			object.put(KEY_APP_VERSION,version);
			object.put(KEY_APP_NAME,title);
			object.put(KEY_REPORT_TYPE,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		saveToCache(object);
	}

	/**
	 * 发送push日志
	 */
	public static void buildPushJSONObject(String path,PushLog log){
		// PUSH_ID, STORE_ID and CHANNEL_NO are always written. TYPE, POSITION, CONTENT, DOWNLOAD,
		// INSTALL and CLICK are added only when their PushLog getter returns more than 0, so 0 or
		// a negative value means the field is absent.
		try {
			JSONObject object = getJsonObject(path);
			object.put(KEY_FLAG, "mpgame.push.action");
			object.put("PUSH_ID", log.getId());
			object.put("STORE_ID",PhoneInfo.getStoreId());
			object.put("CHANNEL_NO",PhoneInfo.getEntryId());
			if(log.getType() > 0){
				object.put("TYPE", log.getType());
			}
			if(log.getPosition() > 0){
				object.put("POSITION", log.getPosition());
			}
			if(log.getContent() > 0){
				object.put("CONTENT", log.getContent());
			}

			if(log.getDownloadway() > 0){
				object.put("DOWNLOAD", log.getDownloadway());
			}
			if(log.getInstalldway() > 0){
				object.put("INSTALL", log.getInstalldway());
			}
			if(log.getClickway() > 0){
				object.put("CLICK", log.getClickway());
			}
			saveToCache(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like buildDownloadJSONObject, this does nothing unless Constants.IS_DOWNLOAD_METHOD_GET is
	 * true.
	 */
	public static void uploadDownloadOrSucess(String path, int appid,
			String appName, int appVer, int status, int referenceId) {
		// Same record as buildDownloadJSONObject with isImmediately set: uploaded at once.
		if (Constants.IS_DOWNLOAD_METHOD_GET) {
			try {
				JSONObject jsonobj = getJsonObject(path);
				jsonobj.put(KEY_FLAG, "mpgame.app.apk.download");

				jsonobj.put(KEY_APPID, appid);
				jsonobj.put(KEY_APP_NAME, appName);
				jsonobj.put(KEY_APP_VERSION, appVer);
				jsonobj.put(KEY_STATUS, status);
				if (referenceId > 0) {
					jsonobj.put(KEY_RELATION_ID, referenceId);
				}
				// UUID
				jsonobj.put(KEY_UUID, getUUID());
				if (PhoneInfo.uid != null) {
					jsonobj.put(KEY_UID, PhoneInfo.uid);
				}
				saveToCache(jsonobj, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plugin record. aJson must be the text of a JSON object. The category, session id, time and
	 * client version are added to it, and the result is sent at once. Any exception, such as
	 * unparsable text or a missing package, is printed and the record is dropped.
	 */
	public static void buildPluginLog(String aJson) {
		try {
			JSONObject jsonobj = new JSONObject(aJson);
			jsonobj.put(KEY_FLAG, "mpgame.plugins.info");

			// The session bytes are decoded explicitly as UTF-8 here, and an empty string stands
			// in when there is no session.
			jsonobj.put(KEY_SESSIONID, Constants.sessionId != null ? new String(
					Constants.sessionId, "utf-8") : "");
			jsonobj.put(KEY_CREATETIME, DateUtils
					.getCurrentStringDate(DateUtils.LONG_DATE_FORMAT_MILLI));
			int versionCode = StoreInfo.getVersionCode();
			// A version code of 0 from StoreInfo triggers a fallback: the version is read from the
			// package manager for the root context's own package through PluginUtil.
			if (versionCode == 0) {
				PackageInfo mPackageInfo = PluginUtil.getRootContext()
						.getPackageManager()
						.getPackageInfo(PluginUtil.getRootContext().getPackageName(), 0);
				versionCode = mPackageInfo.versionCode;

			}
			jsonobj.put(KEY_CLIENT_VER, versionCode);

			saveToCache(jsonobj, true);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int toByteArray(File filePath, int len, byte[] by, int pos) {
		if (filePath != null) {
			try {
				FileInputStream fin = new FileInputStream(filePath);
				int tempLen = 0;
				try {
					while (tempLen != -1 && pos < len) {
						tempLen = fin.read(by, pos, len - pos);
						pos += tempLen;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return pos;
	}

	/**
	 * Install record, sent immediately rather than queued.
	 */
	public static void buildInstallJSONObject(String path, int id,
			String title, int versionCode, int status, int style) {
		try {
			JSONObject jsonobj = getJsonObject(path);
			jsonobj.put(KEY_FLAG, "mpgame.app.apk.install");

			jsonobj.put(KEY_APPID, id);
			jsonobj.put(KEY_APP_NAME, title);
			jsonobj.put(KEY_APP_VERSION, versionCode);
			jsonobj.put(KEY_STATUS, status);
			// INSTALL_STYLE is written only for a style of 0 or more, so a caller passes -1 to
			// omit it.
			if (style > -1) {
				jsonobj.put("INSTALL_STYLE", style);
			}
			if (PhoneInfo.uid != null) {
				jsonobj.put(KEY_UID, PhoneInfo.uid);
			}
			saveToCache(jsonobj, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uninstall record. Unlike install records, it is queued rather than sent immediately.
	 */
	public static void buildUnInstallJSONObject(String path, int id,
			String title, int versionCode, int status) {
		try {
			JSONObject jsonobj = getJsonObject(path);
			jsonobj.put(KEY_FLAG, "mpgame.app.apk.uninstall");

			jsonobj.put(KEY_APPID, id);
			jsonobj.put(KEY_APP_NAME, title);
			jsonobj.put(KEY_APP_VERSION, versionCode);
			// Puts the path again after the header, so an empty path still appears here as
			// ACCESS_PATH, while null leaves it out.
			jsonobj.put(KEY_PATH, path);
			jsonobj.put(KEY_STATUS, status);
			if (PhoneInfo.uid != null) {
				jsonobj.put(KEY_UID, PhoneInfo.uid);
			}
			saveToCache(jsonobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues one record. The worker is created and started on first use, started again if it
	 * reports shutdown, and then the record is appended.
	 */
	private static void saveToCache(JSONObject jsonObject) {
		if (loggerQueue == null) {
			loggerQueue = new LoggerWorker(StoreInfo.getContext());
			loggerQueue.start();
		}
		if (loggerQueue.isShutdown()) {
			loggerQueue.start();
		}
		loggerQueue.append(jsonObject);
	}

	/**
	 * Passes teardown to the worker if one exists. The static field is not cleared, so later
	 * records reuse the same instance.
	 */
	public static void destroy() {
		if (loggerQueue != null)
			loggerQueue.destroy();
	}

	/**
	 * Routes a record: true sends it with uploadNow, and false falls back to the queued
	 * saveToCache.
	 */
	private static void saveToCache(JSONObject jsonObject, boolean isImmediately) {
		if (isImmediately) {
			// the worker may not exist yet if this is the first log entry
			if (loggerQueue == null) {
				loggerQueue = new LoggerWorker(StoreInfo.getContext());
				loggerQueue.start();
			}
			loggerQueue.uploadNow(jsonObject);
		} else {
			saveToCache(jsonObject);
		}
	}

	@SuppressWarnings("unused")
	private static File getPath() {
		File path = getSdcardPath();
		if (path == null) {
			path = getPhonePath();
			if (path == null) {
				return null;
			}
		}
		File file = new File(path, PATH);
		if (!file.exists()) {
			boolean isCreated = false;
			try {
				isCreated = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!isCreated) {
				file = null;
			}
		}
		return file;
	}

	/**
	 * Log directory path: the Constants.LOG_INSTED_DIR folder under external storage when AppUtil
	 * returns a directory, otherwise the app cache directory, or null when neither is available.
	 */
	public static String getCacePath() {
		File path = getSdcardPath();
		if (path == null) {
			path = getPhonePath();
			if (path == null) {
				return null;
			}
		}
		return path.getPath();
	}

	private static File getPhonePath() {
		File path = StoreInfo.getContext().getCacheDir();
		return path;
	}

	/**
	 * Builds the folder under external storage and calls mkdirs when it does not exist yet. It
	 * returns null only when AppUtil gives no external directory.
	 */
	private static File getSdcardPath() {
		File path = AppUtil.getExternalStorageDirectory();
		if (path != null) {
			File file = new File(path, Constants.LOG_INSTED_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			return file;
		}
		return null;
	}

	/**
	 * Reads a static field named MELLARIO_PROJECT on android.os.Build by reflection, so the code
	 * compiles where that field does not exist. It returns "!" followed by the value, or "" when
	 * the field is missing or cannot be read.
	 */
	public static String getMellaRioProject() {
		String mellaRioProject = "";
		try {
			String project = (String) Build.class.getField("MELLARIO_PROJECT").get(null);
			mellaRioProject = "!" + project;
		} catch (Exception e) {
			// ignore
		}
		return mellaRioProject;
	}

	/**
	 * Random UUID with its hyphens removed. The 36-character 8-4-4-4-12 form is cut at 0–8, 9–13,
	 * 14–18, 19–23 and 24–end, which joins 32 hex digits, so
	 * "123e4567-e89b-42d3-a456-426614174000" becomes "123e4567e89b42d3a456426614174000".
	 */
	public static String getUUID() {
		String _uuid = UUID.randomUUID().toString();
		return new StringBuilder(_uuid.substring(0, 8)).append(_uuid.substring(9, 13))
				.append(_uuid.substring(14, 18)).append(_uuid.substring(19, 23)).append(_uuid.substring(24))
				.toString();
	}

}
