/*
 * Plain serializable record for one system message, with its id, type, text, validity and activity
 * time windows, display rules and an optional attached app. Each field except isRead carries a
 * TLVAttribute tag that binds it to a TLV-encoded response. Every setter except setAppName returns
 * this, so calls can be chained.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.Serializable;

/**
 * 系统消息列表 实体类
 */
public class SystemMessageItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Message fields use tags in the 50310xxx range, while the attached-app fields below use the
     * shorter 20xx app tags.
     */
    @TLVAttribute(description = "消息ID", tag = 50310001)
    private long              id;

    @TLVAttribute(description = "消息类型", tag = 50310002)
    private int               type;

    @TLVAttribute(description = "消息标题", tag = 50310003)
    private String            title;

    @TLVAttribute(description = "消息内容", tag = 50310004)
    private String            content;

    @TLVAttribute(description = "消息操作", tag = 50310005)
    private int               operate;

    /**
     * startTime and endTime are long values, unlike startDayTime and endDayTime, which hold a time
     * of day as a String.
     */
    @TLVAttribute(description = "消息开始时间", tag = 50310007)
    private long              startTime;

    @TLVAttribute(description = "消息结束时间", tag = 50310008)
    private long              endTime;

    /**
     * All four app fields stay at their defaults (0 or null) when no app is attached to the
     * message.
     */
    @TLVAttribute(description = "有的话,挂的应用appid", tag = 2000)
    private int               appid;

    @TLVAttribute(description = "", tag = 2001)
    private int               appVer;

    /**
     * Tag 2003 is declared before tag 2002, so field order here does not follow tag order.
     */
    @TLVAttribute(description = "包名", tag = 2003)
    private String            appPackageName;

    @TLVAttribute(description = "显示版本号", tag = 2002)
    private String            appShowVer;

    @TLVAttribute(description = "消息在一天中的显示开始时间", tag = 50310011)
    private String            startDayTime;

    @TLVAttribute(description = "消息在一天中的显示结束时间", tag = 50310012)
    private String            endDayTime;

    /**
     * An int field defaults to 0, which is neither of the two listed modes, so a message whose
     * response omits this tag has no listed display mode.
     */
    @TLVAttribute(description = "消息显示方式,(1:小窗、2:通知栏)", tag = 50310013)
    private int               showType;

    @TLVAttribute(description = "消息中的图片链接地址", tag = 50310014)
    private String            imgUrl;

    /**
     * The meaning is inverted against the usual flag: 0 means shown, so an item whose response
     * omits this tag defaults to shown in the message center.
     */
    @TLVAttribute(description = "是否在消息中心显示(0:显示,1:不显示)", tag = 50310015)
    private int               showStatus;

    @TLVAttribute(description = "活动开始时间", tag = 50310016)
    private long              activeStartTime;

    @TLVAttribute(description = "活动结束时间", tag = 50310017)
    private long              activeEndTime;
    
    @TLVAttribute(description = "应用名称", tag = 2013)
    private String appName;
    
    /**
     * isRead has no tag, so it is never filled from the response and starts false. It is not
     * transient, so Java serialization keeps it along with the tagged fields.
     */
    private boolean isRead; //本地是否已读

    public boolean isRead()
    {
        return isRead;
    }

    /**
     * Returns this so the read flag can be set inside a chain, for example new
     * SystemMessageItem().setId(5).setRead(true).
     */
    public SystemMessageItem setRead(boolean isRead)
    {
        this.isRead = isRead;
        return this;
    }

    public long getId()
    {
        return id;
    }

    public SystemMessageItem setId(long id)
    {
        this.id = id;
        return this;
    }

    public int getType()
    {
        return type;
    }

    public SystemMessageItem setType(int type)
    {
        this.type = type;
        return this;
    }

    public String getTitle()
    {
        return title;
    }

    public SystemMessageItem setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public String getContent()
    {
        return content;
    }

    public SystemMessageItem setContent(String content)
    {
        this.content = content;
        return this;
    }

    public int getOperate()
    {
        return operate;
    }

    public SystemMessageItem setOperate(int operate)
    {
        this.operate = operate;
        return this;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public SystemMessageItem setStartTime(long startTime)
    {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public SystemMessageItem setEndTime(long endTime)
    {
        this.endTime = endTime;
        return this;
    }

    public int getAppid()
    {
        return appid;
    }

    public SystemMessageItem setAppid(int appid)
    {
        this.appid = appid;
        return this;
    }

    public int getAppVer()
    {
        return appVer;
    }

    public SystemMessageItem setAppVer(int appVer)
    {
        this.appVer = appVer;
        return this;
    }

    public String getAppPackageName()
    {
        return appPackageName;
    }

    public SystemMessageItem setAppPackageName(String appPackageName)
    {
        this.appPackageName = appPackageName;
        return this;
    }

    public String getAppShowVer()
    {
        return appShowVer;
    }

    public SystemMessageItem setAppShowVer(String appShowVer)
    {
        this.appShowVer = appShowVer;
        return this;
    }

    public String getStartDayTime()
    {
        return startDayTime;
    }

    public SystemMessageItem setStartDayTime(String startDayTime)
    {
        this.startDayTime = startDayTime;
        return this;
    }

    public String getEndDayTime()
    {
        return endDayTime;
    }

    public SystemMessageItem setEndDayTime(String endDayTime)
    {
        this.endDayTime = endDayTime;
        return this;
    }

    public int getShowType()
    {
        return showType;
    }

    public SystemMessageItem setShowType(int showType)
    {
        this.showType = showType;
        return this;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public SystemMessageItem setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
        return this;
    }

    public int getShowStatus()
    {
        return showStatus;
    }

    public SystemMessageItem setShowStatus(int showStatus)
    {
        this.showStatus = showStatus;
        return this;
    }

    public long getActiveStartTime()
    {
        return activeStartTime;
    }

    public SystemMessageItem setActiveStartTime(long activeStartTime)
    {
        this.activeStartTime = activeStartTime;
        return this;
    }

    public long getActiveEndTime()
    {
        return activeEndTime;
    }

    public SystemMessageItem setActiveEndTime(long activeEndTime)
    {
        this.activeEndTime = activeEndTime;
        return this;
    }

    /**
     * Static accessor for the serialization version constant, which stays 1 for this class.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    /**
     * @return appName
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * @param appName 要设置的 appName
     */
    public void setAppName(String appName)
    {
        this.appName = appName;
    }

}
