/*
 * Holds the decoded detail-page record for one app: identity, version, size, developer, flag
 * booleans, counters, screenshot lists, a tab list and a task item, each field bound to a TLV tag.
 * Most accessors return the stored value as is; the three Byte flags are instead turned into a
 * boolean or int codes with null mapped to a default, and getIconKey derives a cache key string
 * from appPackage, appVer and appId. The error reason and page object come from BaseResponse.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 详情item
 * 
 */
public class DetailItemResponseBean extends BaseResponse
{

    /**
     * 应用id
     */
    @TLVAttribute(tag = 2000, description = "应用ID")
    private int appId;

    /**
     * 应用名称
     */
    @TLVAttribute(tag = 2013, description = "应用名称")
    private String appName;

    /**
     * 应用版本id
     */
    @TLVAttribute(tag = 2001, description = "应用ID")
    private int appVer;

    /**
     * 应用显示版本
     */
    @TLVAttribute(tag = 2002, description = "应用显示版本")
    private String appShowVer;

    /**
     * 应用包名
     */
    @TLVAttribute(tag = 2003, description = "应用包名")
    private String appPackage;

    /**
     * 应用大小
     */
    @TLVAttribute(tag = 2004, description = "应用大小")
    private int apkSize;

    /**
     * 开发者id
     */
    @TLVAttribute(tag = 2015, description = "开发者编号")
    private int developerId;

    /**
     * 开发者名称
     */
    @TLVAttribute(tag = 2016, description = "开发者名称")
    private String developerName;

    /**
     * 安全
     */
    @TLVAttribute(tag = 7071012, description = "安全")
    private boolean isSafe;

    /**
     * 广告
     */
    @TLVAttribute(tag = 7071013, description = "广告")
    private boolean isAd;

    /**
     * 官方
     */
    @TLVAttribute(tag = 7071014, description = "官方")
    private boolean isOfficial;
    /**
     * 生成时间
     */
    @TLVAttribute(tag = 2018, description = "生成时间")
    private long createDate;
    /**
     * 最后功能更新时间
     */
    @TLVAttribute(tag = 7071002, description = "最后功能更新时间")
    private String LastUpdateTime;
    
    /**
     * 游戏分类
     */
    @TLVAttribute(tag = 7071001, description = "游戏分类")
    private String gameCategory;

    /**
     * 图片列表
     */
    @TLVAttribute(tag = 2505, description = "图片列表")
    private ArrayList<String> picVers;

    /**
     * 图片列表
     */
    @TLVAttribute(tag = 2512, description = "图片列表")
    private ArrayList<String> thumbnailVers;

    /**
     * 下载数
     */
    @TLVAttribute(tag = 2006, description = "下载数")
    private int currentDc;

    /**
     * 评论数
     */
    @TLVAttribute(tag = 2007, description = "评论数")
    private int currentCc;

    /**
     * 评分数
     */
    @TLVAttribute(tag = 2008, description = "评分数")
    private byte commentScore;

    /**
     * 审核
     */
    @TLVAttribute(tag = 2019, description = "审核")
    private byte authentic;

    /**
     * 描述
     */
    @TLVAttribute(tag = 2017, description = "描述")
    private String description;

    /**
     * 详情中的tab页列表
     */
    @TLVAttribute(tag = 2515, description = "详情tab列表")
    private ArrayList<DetailTabItemBean> detailTabList;

    /**
     * 应用是否是最新
     */
    @TLVAttribute(tag = 7071015, description = "游戏是否最新，1：最新版本，null或者2：非最新版本")
    private Byte isNewest;
    
    /**
     * 发行状态,1：公测，2：内测，null 或者 3 表示正式版本,只针对网络游戏
     */
    @TLVAttribute(tag = 7071016, description = "发行状态,1：公测，2：内测，null 或者3表示正式版本,只针对网络游戏")
    private Byte publishState;
    
    /**
     * 游戏类型,1：网游，null 或者 0：非网游
     */
    @TLVAttribute(tag = 7071017, description = "游戏类型,1：网游，null或者0：非网游")
    private Byte gameType;

    /**
     * 任务
     */
    @TLVAttribute(tag = 2517, description = "任务")
    private TaskItemBean taskItem;

    /**
     * appId is also read by getIconKey, where a value of -1 drops the HTTP prefix from the small
     * icon key.
     */
    public int getAppId()
    {
        return appId;
    }

    public void setAppId(int appId)
    {
        this.appId = appId;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppShowVer()
    {
        return appShowVer;
    }

    public void setAppShowVer(String appShowVer)
    {
        this.appShowVer = appShowVer;
    }

    public String getAppPackage()
    {
        return appPackage;
    }

    public void setAppPackage(String appPackage)
    {
        this.appPackage = appPackage;
    }

    public int getApkSize()
    {
        return apkSize;
    }

    public void setApkSize(int apkSize)
    {
        this.apkSize = apkSize;
    }

    public int getDeveloperId()
    {
        return developerId;
    }

    public void setDeveloperId(int developerId)
    {
        this.developerId = developerId;
    }

    public String getDeveloperName()
    {
        return developerName;
    }

    public void setDeveloperName(String developerName)
    {
        this.developerName = developerName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public long getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(long createDate)
    {
        this.createDate = createDate;
    }

    public byte getAuthentic()
    {
        return authentic;
    }

    public void setAuthentic(byte authentic)
    {
        this.authentic = authentic;
    }

    public int getCurrentDc()
    {
        return currentDc;
    }

    public void setCurrentDc(int currentDc)
    {
        this.currentDc = currentDc;
    }

    public int getCurrentCc()
    {
        return currentCc;
    }

    public void setCurrentCc(int currentCc)
    {
        this.currentCc = currentCc;
    }

    /**
     * The score field is a byte, so it can only hold values from -128 to 127.
     */
    public byte getCommentScore()
    {
        return commentScore;
    }

    public void setCommentScore(byte commentScore)
    {
        this.commentScore = commentScore;
    }

    public ArrayList<DetailTabItemBean> getDetailTabList()
    {
        return detailTabList;
    }

    public void setDetailTabList(ArrayList<DetailTabItemBean> detailTabList)
    {
        this.detailTabList = detailTabList;
    }

    public TaskItemBean getTaskItem()
    {
        return taskItem;
    }

    public void setTaskItem(TaskItemBean taskItem)
    {
        this.taskItem = taskItem;
    }

    /**
     * As primitives, isSafe, isAd and isOfficial read false until set.
     */
    public boolean isSafe()
    {
        return isSafe;
    }

    public void setSafe(boolean isSafe)
    {
        this.isSafe = isSafe;
    }

    public boolean isAd()
    {
        return isAd;
    }

    public void setAd(boolean isAd)
    {
        this.isAd = isAd;
    }

    public boolean isOfficial()
    {
        return isOfficial;
    }

    public void setOfficial(boolean isOfficial)
    {
        this.isOfficial = isOfficial;
    }

    public String getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(String gameCategory) {
        this.gameCategory = gameCategory;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    /**
     * appVer comes from tag 2001 and is appended as decimal text in getIconKey, so changing it
     * changes the icon key.
     */
    public int getAppVer()
    {
        return appVer;
    }

    public void setAppVer(int appVer)
    {
        this.appVer = appVer;
    }

    /**
     * Returns the list object itself, so changes made by a caller alter this response.
     */
    public ArrayList<String> getPicVers()
    {
        return picVers;
    }

    public void setPicVers(ArrayList<String> picVers)
    {
        this.picVers = picVers;
    }

    public ArrayList<String> getThumbnailVers()
    {
        return thumbnailVers;
    }

    public void setThumbnailVers(ArrayList<String> thumbnailVers)
    {
        this.thumbnailVers = thumbnailVers;
    }

    /**
     * True only when the flag is present and not 2: 1 gives true, null or 2 gives false, and any
     * other value such as 3 also gives true.
     */
    public boolean getIsNewest() {
    	boolean isNcValue = (isNewest != null && 0x02 != isNewest.byteValue());
        return isNcValue;
    }
    
    /**
     * Maps the wire state onto a different numbering: 1 (public test) returns 1, 2 (internal test)
     * returns 0, and null, 3 or any other value returns 2 for the release version. A wire 2 thus
     * becomes 0 and a wire 3 becomes 2, so callers must compare against these returned codes, not
     * the wire codes.
     */
    public int getPublishState() {
        int i;
        
        if (publishState == null || 0x03 == publishState.byteValue())
        {
            i = 2;
        } 
        else if(0x02 == publishState.byteValue())
        {
            i = 0;
        }
        else if (0x01 == publishState.byteValue()) 
        {
            i = 1;
        } 
        else 
        {
            // Unknown values such as 4 fall back to the same 2 as the release case.
            i = 2;
        }
        
        return i;
    }
    
    /**
     * Returns 1 only for a wire value of 1 (online game); null, 0 and any other value give 0.
     */
    public int getGameType() {
        int i;
        
        if (gameType == null || 0x00 == gameType.byteValue())
        {
            i = 0;
        } 
        else if (0x01 == gameType.byteValue()) 
        {
            i = 1;
        } 
        else 
        {
            i = 0;
        }
        
        return i;
    }
    
 
    /**
     * Builds an icon cache key from appPackage and appVer; only the first element of the optional
     * flag array is read, and an absent, empty or null array gives the small key. Because
     * appIconKey and appBigIconKey are locals that start null, the key is rebuilt on every call.
     * Example: package com.a.b, appVer 12, appId 5 gives HTTPcom.a.b12, and passing true gives
     * HTTPcom.a.b12_big.
     */
    public String getIconKey(boolean... isBig)
    {
        boolean isBigIcon=false; 
        
        // Checking null and length first lets callers pass no argument, or an explicit null array,
        // without an exception.
        if (isBig != null && isBig.length !=0 && isBig[0]) {
            isBigIcon = true;
        }
        
        StringBuilder sBuilder = null;
        String appIconKey = null;
        String appBigIconKey = null;
        
        if (isBigIcon) {
            if (appBigIconKey == null) {
                // The big-icon key is the prefix "HTTP" with package and version, plus a big marker.
                sBuilder = new StringBuilder("HTTP");
                if (null != appPackage)
                {
                    sBuilder.append(appPackage);
                }
                // The version goes in as decimal text followed by _big, so when appId is not -1
                // the big and small keys differ only by that suffix.
                sBuilder.append(appVer).append("_big");

                appBigIconKey =  sBuilder.toString();
            }
        }
        else
        {
            if (appIconKey == null) {
                // An appId of -1 leaves out the HTTP prefix, so the same package and version give
                // com.a.b12 instead of HTTPcom.a.b12.
                if (appId != -1) {
                    sBuilder = new StringBuilder("HTTP");
                }
                else {
                    sBuilder = new StringBuilder();
                }
                
                // A null package is skipped rather than appended, since StringBuilder would add
                // the text null; the key then holds only the prefix and version, for example
                // HTTP12.
                if (null != appPackage) 
                {
                    sBuilder.append(appPackage);
                }
                sBuilder.append(appVer);

                appIconKey = sBuilder.toString();        
            }
            
            // The small key is copied into the returned variable so both branches share the single
            // return below.
            appBigIconKey = appIconKey;
        }
        
        return appBigIconKey;
    }
}
