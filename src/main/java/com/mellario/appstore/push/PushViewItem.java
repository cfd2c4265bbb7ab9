package com.mellario.appstore.push;

import java.io.Serializable;

/**
 * 
 * 定义类或接口描述：push基本类
 * 
 */
public class PushViewItem implements Serializable{

	/**
	 * ClickServiceImpl fills these fields from intent extras. text, score, openWay, typeName, the
	 * times, isSound, downloadTime and loadState are not set there.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 版本号
	 */
	public String picVersion;
	
	/**
	 * 应用标题
	 */
	public String title;
	/**
	 * 应用名
	 */
	public String appName;
	/**
	 * 包名
	 */
	public String packageName;
	/**
	 * 应用版本
	 */
	public String visionName;
	
	/**
	 * 内容
	 */
	public String text;
	
	/**
	 * 应用id
	 */
	public int appId;
	
	/**
	 * 应用的版本号
	 */
	public int appVision;
	/**
	 * 点击类型
	 *     1 是分类，
	 *     2 是链接
	 */
	public byte urlType;
	/**
	 * 点击类型对应的字符串
	 */
	public String urlText;
	/**
	 * 分值
	 */
	public byte score;
	/**
	 * 默认是数字 1 直接剪切，2渐变
	 */
	public int openWay;
	/**
	 * 是否激活
	 *     1 激活，0未激活
	 */
	public byte active;
	/**
	 * 应用类型名称
	 */
	public String typeName;
	public byte chanleLevel;
	public int adOrApp;
	/**
	 * 开始时间
	 */
	public long startTime;
	/**
	 * 结束时间
	 */
	public long endTime;
	/**
	 * 是否有声音
	 */
	public int isSound;
	/**
	 * 下载文件的大小
	 */
	public int fileSize;
	/**
	 * 写入文件到sd卡的时间
	 */
	public int downloadTime;
	/**
	 * 文件下载对应的状态
	 */
	public int loadState;
	/**
	 * Passed to AppNode.setInstallLevel when a software push is clicked. It is 0 when the intent
	 * lacks it.
	 */
	public int installLevel;
}
