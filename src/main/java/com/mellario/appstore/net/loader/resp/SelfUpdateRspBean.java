/*
 * Response bean describing an available update of the client itself: app ID, version code and
 * name, file size, new-feature text, reminder count, prompt items and install type. It declares
 * getters only, so no method here changes a field.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class SelfUpdateRspBean extends BaseResponse {

    /**
     * appid
     */
    @TLVAttribute(description = "应用id", tag = 2000)
    private int appid;

    /**
     * 版本号
     */
    @TLVAttribute(description = "应用版本号", tag = 2001)
    private int versionCode;

    /**
     * 版本名称
     */
    @TLVAttribute(description = "显示版本号", tag = 2002)
    private String versionName;

    /**
     * 安装包大小
     */
    @TLVAttribute(description = "应用大小", tag = 2004)
    private int fileSize;

    /**
     * 新版本特征
     */
    @TLVAttribute(description = "新版本特征", tag = 2022)
    private String newFeatrue;

    /**
     * 提醒更新次数
     */
    @TLVAttribute(description = "提醒更新次数", tag = 2042)
    private int notiCount;

    /**
     * 自更新提示语
     */
    @TLVAttribute(description = "自更新提示语", tag = 2051)
    private ArrayList<SelfUpdatePromptItemBean> promptes;

    /**
     * 软件更新后台是否需要静默安装（默认值：6001）
     */
    @TLVAttribute(description = "是否静默安装", tag = 11103)
    private int installType = 6001;

    public int getAppid() {
        return appid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getNewFeatrue() {
        return newFeatrue;
    }

    /**
     * Returns 0, the int default, when no count was assigned.
     */
    public int getNotiCount() {
        return notiCount;
    }

    /**
     * Null when no prompts were assigned, because the field has no initializer.
     */
    public ArrayList<SelfUpdatePromptItemBean> getPromptes() {
        return promptes;
    }

    /**
     * Returns 6001 while no other value has replaced the field initializer, so the documented
     * default holds whenever nothing else was assigned.
     */
    public int getInstallType() {
        return installType;
    }

}
