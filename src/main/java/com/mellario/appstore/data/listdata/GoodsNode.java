/*
 * Store item that can be downloaded: file size, progress, sort text, star grade, counts, a status
 * code for the page, file path, download url and server. Speed markers are taken by
 * setDownloadStartData, which reads the current tick from ActionSpeedCal and the current progress,
 * and reset to zero by clearDownloadStartData. saveLastState keeps a copy of the status to be read
 * back later through getLastState. Icon methods return a null key, resource 0 and type 1 here, and
 * AppNode overrides them.
 */
package com.mellario.appstore.data.listdata;

import com.mellario.appstore.data.speedcal.ActionSpeedCal;

/**GoodsNode to describe the AppStore goods**/
public class GoodsNode extends   AbsNode {
	
	/** doc size **/
	private int fileSize;
	/** download progress **/
	private int downloadProgress;
	/** type **/
	protected String sort;
	/** star grade **/
	private int star;
	/** comment count **/
	private int commentCount;
	/** download count **/
	private int downloadCount;
	/** 状态：安装完成、更新、下载完成、下载失败、下载暂停*/
	public  static final  int STATUS_INSTALLED = 6;
	public  static final  int STATUS_UPDATE = 5;
	public  static final  int STATUS_FINISHED = 4;
	public  static final  int STATUS_FAILURE = 3;
	public  static final  int STATUS_PAUSE = 2;
	public  static final  int STATUS_INIT = 1;
	public  static final  int STATUS_WAIT = 0;
	public  static final  int STATUS_RESUME = -1;
	/** 优先下载*/
	public  static final  int STATUS_PRI_DOWNLOAD = 7;
	/** 删除*/
	public  static final  int STATUS_DELETE = 8;
	/**安装中*/
	public  static final  int STATUS_INSTALLING = 10;
	/**卸载完成*/
	public  static final  int STATUS_UNINSTALLED = 11;
	
	/** 用于页面显示设置标志位 */
	private int state = STATUS_INIT;
	/***
	 * 应用file path
	 */
	private String filePath;
	/** 下载链接*/
	private String downloadUrl = null;
	/**存储用于计算速度的数记录	*/
	private long startTime = 0;
	private long startPos = 0;
	private String server = null;
	
	/** 应用来源显示 */
	public static final int ORIGIN_HOME = 2;
	public static final int ORIGIN_BAG = 3;
	
	/**
	 * Filled only by saveLastState, so it stays 0, the STATUS_WAIT value, until that is first
	 * called.
	 */
	private int lastState;
	
	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	
	public int getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public void setFilePath(String path) {
		this.filePath = path;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
	
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	/** 获取当前状态，用于主页面显示 */
	public int getState() {
		return state;
	}
	
	/** 设置当前状态，用于主页面显示*/
	public void setState(int value) {
		state = value;
	}
	
	/**保坎之前的状态*/
	public void saveLastState() {
		lastState = state;
	}
	
	/**得到之前保存的状态*/
	public int getLastState() {
		return lastState;
	}
	
	/***获取子标题*/
	public String getSubTitle() {
		return new StringBuilder().append(sort).append(" | ").append(getDownloadCountString()).append("下载").toString();
	}
	
	public String getDownloadCountString() {
		// Counts under 10000 print as digits, so 9999 stays 9999; larger ones are divided by 10000
		// with integer division and suffixed, so 25000 gives 2万+.
		return downloadCount < 10000? String.valueOf(downloadCount): String.valueOf(downloadCount/10000) + "万+";
	}
	
	public void clearDownloadStartData() {
		startTime = 0;
		startPos = 0;
	}
	
	public void setDownloadStartData() {
		// Pairs the current tick with the current progress so getStartTime and getStartPos report
		// one matching start point.
		startTime = ActionSpeedCal.speedCal.getCurrentTick();
		startPos = downloadProgress;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public long getStartPos() {
		return startPos;
	}
	
	/** 设置下载连接*/
	public void setDownloadUrl(String url) {
		downloadUrl = url;
	}
	
	/** 返回下载连接*/
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public void setServer(String url) {
		server = url;
	}
	
	public String getServer() {
		return server;
	}
	
	@Override
	public String getIconKey() {
		return null;
	}

	@Override
	public int getDefaultIconId() {
		return 0;
	}

	@Override
	public int getIconType() {
		return 1;
	}
	
	/**
	 * 拷贝
	 */
	public void copy(GoodsNode goodsNode) {
		// Copies id and name through AbsNode, then size, sort, star, state, counts and file path;
		// progress, download url, server, last state and speed markers are not copied.
		super.copy(goodsNode);
		this.setFileSize(goodsNode.getFileSize());
		this.setSort(goodsNode.getSort());
		this.setStar(goodsNode.getStar());
		this.setState(goodsNode.getState());
		this.setDownloadCount(goodsNode.getDownloadCount());
		this.setCommentCount(goodsNode.getCommentCount());
		this.setFilePath(goodsNode.getFilePath());
	}
}
