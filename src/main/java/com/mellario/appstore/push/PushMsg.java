/*
 * Holds the base fields of every push message: display type, id, polling interval, a flag saying
 * whether the message must be fetched, and an open mode. Some display-type names share a value (0,
 * 2 and 3 each appear twice), so a comparison by value matches both names. The -1 defaults for
 * flag and id mark a message that has not been filled in.
 */
package com.mellario.appstore.push;

public abstract class PushMsg {


    /**
     * 通知
     */
    public static final byte DISPLAY_TYPE_NOTICE = 0;
	/**
	 * 内部推荐软件
	 */
	public static final byte DISPLAY_TYPE_INTERNAL_SOFTWARE = 0;
	/**
	 * 外部推荐软件
	 */
	public static final byte DISPLAY_TYPE_EXT_SOFTWARE = 2;
	/**
	 * 内部推荐广告
	 */
	public static final byte DISPLAY_TYPE_INTERNAL_AD = 1;
	/**
	 * 外部推荐广告
	 */
	public static final byte DISPLAY_TYPE_EXT_AD = 3;
	/**
	 * 动画
	 */
	public static final byte DISPLAY_TYPE_ANMATION = 2;
	/**
	 *          静默
	 */
	public static final byte DISPLAY_TYPE_SILENT= 3;

    /**
     * 不需要获取
     */
    public static final int FLAG_NOT_GET = 0;
    /**
     * 必须获取
     */
    public static final int FLAG_NEED_GET = 1;

    /**
     * 轮询时间
     */
    public long roundRobinIntervalTime = 0;

    /**
     * 自身标识
     */
    private int flag = -1;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * 推送的ID
     */
    public int id = -1;

    /**
     * 显示类型
     */
    public byte displayType  = -1;

    /**
     * 几种推送的打开方式
     */
    public int openWay;
}
