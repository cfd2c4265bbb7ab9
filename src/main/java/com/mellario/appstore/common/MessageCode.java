/*
 * Defines six int message codes from 1001 to 1006. One is for loaded advert data, and the others
 * show the different floating windows or close the notice window. The class holds only these
 * constants.
 */
package com.mellario.appstore.common;

public class MessageCode {
	/**
	 * 获取所有的系统广告数据
	 */
	public static final int MSG_CODE_MESSAGE_LOADED = 1001;

	/**
	 * 显示浮窗，广告显示
	 */
	public static final int MSG_CODE_MESSAGE_SHOW_ANNOUNCEMENTS = 1002;

	/**
	 * 显示浮窗，公告
	 */
	public static final int MSG_CODE_MESSAGE_SHOW_NOTICES = 1003;

	/**
	 * 显示浮窗，启动提醒
	 */
	public static final int MSG_CODE_MESSAGE_SHOW_START_REMINDS = 1004;

	/**
	 * 显示浮窗，退出提醒
	 */
	public static final int MSG_CODE_MESSAGE_SHOW_EXIT_REMINDS = 1005;

	/**
	 * 关闭浮窗，公告
	 */
	public static final int MSG_CODE_MESSAGE_CLOSE_NOTICES = 1006;
}
