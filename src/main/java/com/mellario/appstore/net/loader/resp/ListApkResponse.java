/*
 * Maps one app entry of a list page onto plain fields by TLV tag, plus a list of players decoded
 * as ListUserResponse items. Every member is a bare getter or setter with no checks, so any value
 * or null the reply carries passes through as is.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * An app node in a list page (ListCompositeNodeResponse tag 1621). The app tags are those of the
 * hand-parsed app records (2000-2013) and GameItemBean; users are players shown under the app.
 * SearchGameItemBean reuses it for search results.
 */
public class ListApkResponse {

    /**
     * appid and versionCode carry tags 2000 and 2001, the same pair that ApkIconItem and
     * AppInfoItem send for an app.
     */
    @TLVAttribute(tag = 2000, description = "应用ID")
    private int appid;

    @TLVAttribute(tag = 2001, description = "应用版本号")
    private int versionCode;

    /**
     * versionName is the display string, kept apart from the numeric versionCode.
     */
    @TLVAttribute(tag = 2002, description = "显示版本号")
    private String versionName;

    @TLVAttribute(tag = 2003, description = "应用包名")
    private String packageName;

    @TLVAttribute(tag = 2004, description = "应用大小")
    private int size;

    @TLVAttribute(tag = 2006, description = "下载数")
    private int downloadCount;

    @TLVAttribute(tag = 2007, description = "评论数")
    private int commentCount;

    /**
     * star is a byte, so a rating must fit in -128..127; nothing here clamps it.
     */
    @TLVAttribute(tag = 2008, description = "评分数")
    private byte star;

    @TLVAttribute(tag = 2013, description = "应用名称")
    private String name;

    @TLVAttribute(tag = 2052, description = "游戏分类")
    private String sort;

    /**
     * users reuses tag 5092001, which the account replies use for a single UserinfoBean; here the
     * same tag decodes into a list of ListUserResponse.
     */
    @TLVAttribute(tag = 5092001, description = "在玩的用户")
    private ArrayList<ListUserResponse> users;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public byte getStar() {
        return star;
    }

    public void setStar(byte star) {
        this.star = star;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Returns the list itself, not a copy, so a caller that edits it changes this node.
     */
    public ArrayList<ListUserResponse> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<ListUserResponse> users) {
        this.users = users;
    }
}
