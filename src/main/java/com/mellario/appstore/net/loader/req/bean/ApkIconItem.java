package com.mellario.appstore.net.loader.req.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * One app whose icon URL is asked for in /mis/imgurl (listed in ApkIconItems).
 */
public class ApkIconItem {

    @TLVAttribute(tag = 2000, description = "应用编号")
    private int appID;

    @TLVAttribute(tag = 2001, description = "应用版本号")
    private int appVersion;

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
}
