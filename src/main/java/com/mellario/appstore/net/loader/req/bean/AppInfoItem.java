package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.listdata.AppNode;

/**
 * An app a user installed or recommends: sent in InstallApkInfoReqBean and SetRecommendAppReqBean,
 * and read back from GetRecommendAppRspBean. The tags are those of GameItem.
 */
public class AppInfoItem {

    @TLVAttribute(tag = 2000, description = "应用ID")
    private int appId;

    @TLVAttribute(tag = 2001, description = "应用版本号")
    private int appVer;

    @TLVAttribute(tag = 2003, description = "应用包名")
    private String appPackage;

    @TLVAttribute(tag = 2013, description = "应用名称")
    private String appName;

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

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Same rules as GameItem.toAppNode: a null package or name leaves the node's own value, and
     * the state is set to 1.
     */
    public AppNode toAppNode() {
        AppNode appNode = new AppNode();
        appNode.setAppid(this.appId);
        appNode.setVersionCode(this.appVer);
        if (this.appPackage != null) {
            appNode.setPackageName(this.appPackage);
        }
        if (this.appName != null) {
            appNode.setName(this.appName);
        }
        appNode.setState(1);
        return appNode;
    }
}
