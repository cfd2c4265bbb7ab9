/*
 * Serializable game entry tied to a feed: feed ID, category and the app's ID, version code, name,
 * display version and package. Identity rests on feedId alone, so two items with the same feed ID
 * are equal and hash alike in sets and maps even when their app data differ. toAppNode copies the
 * app fields into a new AppNode.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.listdata.AppNode;

import java.io.Serializable;

/**
 * 游戏信息Item项
 */
public class GameItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long so it can be null; equals and hashCode treat two null feed IDs as the same.
     */
    @TLVAttribute(description = "动态ID", tag = 701192)
    private Long feedId;

    @TLVAttribute(description = "游戏分类", tag = 7071001)
    private String gameCategory;

    @TLVAttribute(description = "应用ID", tag = 2000)
    private int appId;

    @TLVAttribute(description = "应用版本号", tag = 2001)
    private int appVer;

    @TLVAttribute(description = "应用名称", tag = 2013)
    private String appName;

    @TLVAttribute(description = "应用显示版本", tag = 2002)
    private String appShowVer;

    @TLVAttribute(description = "应用包名", tag = 2003)
    private String appPackage;

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppVer() {
        return appVer;
    }

    public void setAppVer(int appVer) {
        this.appVer = appVer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppShowVer() {
        return appShowVer;
    }

    public void setAppShowVer(String appShowVer) {
        this.appShowVer = appShowVer;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(String gameCategory) {
        this.gameCategory = gameCategory;
    }

    // 以feedId判断是否相等
    @Override
    public boolean equals(Object o) {
        // A null feedId matches only another null feedId; otherwise Long.equals compares values,
        // so two separate items with feed ID 5 are equal.
        return (o instanceof GameItem)
                && (feedId == null ? ((GameItem) o).feedId == null : feedId.equals(((GameItem) o).feedId));
    }

    @Override
    public int hashCode() {
        // Null maps to 0, which keeps hashCode consistent with equals.
        return feedId == null ? 0 : feedId.hashCode();
    }
    
    /**
     * Always sets the app ID, version code and state 1; the package, name and display version are
     * copied only when non-null, so a null name leaves the new node's default in place. feedId and
     * gameCategory are not copied.
     */
    public AppNode toAppNode() {
        AppNode appNode = new AppNode();
        appNode.setAppid(this.appId);
        appNode.setVersionCode(this.appVer);
        if(this.appPackage != null) {
            appNode.setPackageName(this.appPackage);
        }
        if(this.appName != null) {
            appNode.setName(this.appName);
        }
        if(this.appShowVer != null) {
            appNode.setVersionName(this.appShowVer);
        }
        appNode.setState(1);
        return appNode;
    }

}
