package com.mellario.appstore.data.listdata;

import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.database.GameMessage;
import com.mellario.opensky.androidho.ui.R;

/**AppNode to describe the AppStore App**/
public class AppNode extends  GoodsNode 
{
	
	/**版本号******/
	private  int  versionCode;
	/**版本名称******/
	private  String  versionName;
	/**应用package name******/
	private  String  packageName;
	/**新特性******/
	private  String  newFeature;
	/**忽略version**/
	private int  ignoreVersion;
	/**运行顺序******/
	private  int runOrder;
	/**运行次数******/
	private  int runCount;
	
	
	/**应用可否移动下载队列位置******/
	private byte movable = MOVABLE_Y;
	/**
	 * The default movable value is MOVABLE_Y, so a new node reports isMovable() as true.
	 */
	public static final byte MOVABLE_Y = 0;
	public static final byte MOVABLE_N = 1;
	/**是否通过自助下载下载*/
	private boolean isSelfDownload = false;
	
	/** 下载类型 1 静默下载  */
	private int dlType = 0;
	
	/** 是否DC文件  */
	private boolean isDynamicPack = false;
	
	/** 所属专题ID  */
	private int refrenceId = 0;
	
	/** 安装级别  */
	private int installLevel = 0;
	
	/** 静默推广，关闭通知且不下载图标数据  */
	private boolean silentPush = false;
	
	/** app 所属列表  */
	public int originType = 0;
	
	/** 是否安装  */
	private boolean isInstall = false;
	/** 是否是自由位置  */
	public boolean isFreePosition = false;
	/**上一次读取的路径*/
	private String lastPath;

	public boolean getIsInstall() {
		return isInstall;
	}
	public void setIsInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}
	/**
	 * constructor 
	 */
	public AppNode() {
		super();
		// An id of -1 means the node has no store app id. getIconKey leaves off the "HTTP" prefix
		// for it.
		setAppid(-1);
	}
	
	public AppNode(int appid, String appname,int progress, int filesize) {
		super();
		this.setAppid(appid);
		this.setName(appname);
		this.setDownloadProgress(progress);
		this.setFileSize(filesize);
	}
	
	/**
	 * constructor 
	 * @param packageName : String
	 * @param versionCode : int
	 */
	public AppNode(String packageName, int versionCode) {
		this();
		setPackageName(packageName);
		setVersionCode(versionCode);
	}

	/**
	 * get the application id
	 * @return  application id
	 */
	public int getAppid() {
		return getId();
	}
	/**
	 * set the application id 
	 * @param appid  application id to set
	 */
	public void setAppid(int appid) {
		setId(appid);
	}

	/**
	 * get the application version code 
	 * @return application version code  
	 */
	public int getVersionCode() {
		return versionCode;
	}
	/**
	 * set the application version code 
	 * @param versionCode  application version code to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	/**
	 * get version name
	 */
	public String getVersionName() {
		// A null or empty version name reads as "1.0", so callers never get null here.
		return TextUtils.isEmpty(versionName)?"1.0":versionName;
	}
	
	/**
	 * set version name 
	 */
	public void setVersionName(String name) {
		this.versionName = name;
	}
	
	/**
	 * get the application package name 
	 * @return application package name 
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * set the application package name 
	 * @param packageName  application package name to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * get ever app's newest feature
	 */
	public String getNewFeature() {
		return newFeature;
	}
	/**
	 * set ever app's newest feature
	 * @param newFeature appStore newest feature
	 */
	public void setNewFeature(String newFeature) {
		this.newFeature = newFeature;
	}
	
	/** get the app's ignore version**/
	public int getIgnoreVersion() {
		return ignoreVersion;
	}
	/**
	 * set the ignore app version
	 * @param ignoreVersion  to set
	 */
	public void setIgnoreVersion(int ignoreVersion) {
		this.ignoreVersion = ignoreVersion;
	}
	/**
	 * get app run order.
	 * @return app run order.
	 */
	public int getRunOrder() {
		return runOrder;
	}
	/**
	 * set run order for this app
	 * @param runOrder  to set
	 */
	public void setRunOrder(int runOrder) {
		this.runOrder = runOrder;
	}
	/**
	 * get app run count.
	 * @return app run count.
	 */
	public int getRunCount() {
		return runCount;
	}
	/**
	 * set run count for this app
	 * @param runCount  to set
	 */
	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}
	
	@Override
	public String getSubTitle() {
		StringBuilder builder = new StringBuilder();
		// The sort prefix appears only when it is non-empty, giving "sort|size|count下载" or
		// "size|count下载".
		if (!TextUtils.isEmpty(sort)) {
			builder.append(sort);
			builder.append("|");
		}
		builder.append(AppUtil.getAppSize(getFileSize()));
		builder.append("|");
		builder.append(getDownloadCountString());
		builder.append("下载");
		return builder.toString();
	}

	/** set self download. */
	public void setIsSelfDownload(boolean isSelfDownload) {
		this.isSelfDownload = isSelfDownload;
	}
	/** get self download type. */
	public boolean getIsSelfDownload() {
		return isSelfDownload;
	}
	
	/** 组装数据库存储标志位：低4位为下载方式，高4位为安装方式**/
	public int getDatabaseFlag() {
		// The low nibble holds the download mode: 0 normal, 1 self download, 2 silent. Silent wins
		// over self download. 0x10 marks silent install. For example, self download with silent
		// install gives 0x11, and silent download with silent install gives 0x12.
		int flag = 0;
		if (getIsSelfDownload()) {
			flag = 1;
		}
		if (isSilentDownload()) {
			flag = 2;
		}
		if (isSilentInstall()) {
			flag |= 0x10;
		}
		return flag;
	}
	
	/** 设置下载类型 0 正常下载 1 静默下载*/
	public void setDownloadType(int type) {
		dlType = type;
	}
	
	/** 获取下载类型 0 正常下载 1 静默下载*/
	public int getDownloadType() {
		return dlType;
	}
	
	/** 是否静默下载*/
	public boolean isSilentDownload () {
		return dlType == 1;
	}
	/** 是否不可见：静默下载或本应用自身*/
	public boolean isInvisiable() {
		// packageName must be set before this call, because equals is called on it.
		return isSilentDownload() || getPackageName().equals(StoreInfo.getPackageName());
	}
	
	/** 标记静默下载*/
	public void setSilentDownload(boolean value) {
		// Maps true to 1 and false to 0, which replaces any other dlType value.
		dlType = value?1:0;
	}
	
	/** 根据数据库状态，改变下载方式，安装方式*/
	public void setDownloadAndInstallType(int flag) {
		// Only a low nibble of 2 turns on silent download. A stored 1 (self download) does not
		// restore isSelfDownload here. Install level becomes 1 only when the high nibble is
		// exactly 0x10.
		if ((flag & 0xf) == 2) {
			setSilentDownload(true);
		} else {
			setSilentDownload(false);
		}
		if ((flag & 0xf0) == 0x10) {
			setInstallLevel(1);
		} else {
			setInstallLevel(0);
		}
	}
	
	/** 是否DC资源 */
	public boolean isDynamicPack () {
		return isDynamicPack;
	}
	/** 标记DC资源*/
	public void setDynamicPack(boolean value) {
		isDynamicPack = value;
	}
	
	/**设置专题ID**/
	public void setRefrenceId(int id) {
		refrenceId = id;
	}
	/**得到专题ID**/
	public int getRefrenceId(){
		return refrenceId;
	}
	
	/**
	 * 设置应用移动下载队列的位置
	 * @param movable Y表示可移动，N表示不可移动
	 */
	public void setMovable(byte movable) {
		this.movable = movable;
	}
	/**
	 * 检查应用是否移动下载队列的位置
	 * @return 是否可以移动
	 */
	public boolean isMovable() {
		// Any value other than MOVABLE_Y counts as not movable.
		return MOVABLE_Y == movable;
	}
	/**
	 * 获取移动属性
	 * @return 获取移动属性
	 */
	public byte getMovable () {
		return movable;
	}
	/***
	 * 设置上一次的路径
	 */
	public void setLastPath(String lastPath) {
		this.lastPath = lastPath;
	}
	/***
	 * 获取上一次的路径
	 */
	public String getLastPath() {
		return lastPath;
	}
	
	/**
	 * copy data from gameMessage.
	 * @param message gameMessage data is source.
	 */
	public void copy(GameMessage message) {
		setAppid(message.getAppid());
		setName(message.getAppName());
		// Sets the fields directly. versionName keeps the message's raw value, which may be null.
		versionCode = message.getAppver();
		packageName = message.getPackageName();
		versionName = message.getVersionName();
	}
	
	/**
	 * copy data from AppNode.
	 * @param appNode  AppNode data is source.
	 */
	public void copy(AppNode appNode) {
		super.copy(appNode);
		packageName = appNode.getPackageName();
		versionCode = appNode.getVersionCode();
		// Goes through getVersionName, so a source with no version name copies as "1.0".
		versionName = appNode.getVersionName();
	}

	
	//packageName and versionCode
	public boolean compairAppNode(AppNode appNode) {
		// Two nodes match on package name and version code only. This node's packageName must not
		// be null.
		if (appNode != null
				&& getPackageName().equals(appNode.getPackageName())
				&& getVersionCode() == appNode.getVersionCode()) {
			return true;
		}
		return false;
	}

	@Override
	public String getIconKey() {
		// The key is built once and cached, so later changes to appid, packageName or versionCode
		// leave it unchanged. For example, appid 5, "com.a" and version 3 give "HTTPcom.a3", while
		// appid -1 gives "com.a3".
		if (iconKey == null) {
			StringBuilder sBuilder;
			if (getAppid() != -1){
				sBuilder = new StringBuilder("HTTP");
			} else {
				sBuilder = new StringBuilder();
			}
			if (packageName != null) {
				sBuilder.append(packageName);
			}
			sBuilder.append(versionCode);
			iconKey = sBuilder.toString();
		}
		return iconKey;
	}

	@Override
	public int getDefaultIconId() {
		return R.drawable.default_icon;
	}

	@Override
	public int getIconType() {
		return 1;
	}
	
	/**是否推荐软件**/
	public boolean isFromPush() {
		// Always false, and setFromPush ignores its argument.
		return false;
	}
	
	/** 标记是否推荐软件*/
	public void setFromPush(boolean isFromPush) {
		
	}
	
	/**是否静默安装 */
	public boolean isSilentInstall() {
		return installLevel == 1;
	}
	
	/**获取安装方式*/
	public int getInstallLevel() {
		return installLevel;
	}
	
	/**设置安装方式*/
	public void setInstallLevel(int installLevel) {
		this.installLevel = installLevel;
	}
	
	/**是否静默运营*/
	public boolean isSilentPush() {
		return silentPush;
	}
	
	/**设置静默运营*/
	public void setSilentPush(boolean isSilent) {
		silentPush = isSilent;
	}
}
