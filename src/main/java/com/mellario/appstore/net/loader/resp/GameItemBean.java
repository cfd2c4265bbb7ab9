/*
 * Game description decoded from TLV tags: name, size, category, download count, icon URL, star
 * rating, package name, version code, display version and app ID. Every field is a boxed type or a
 * String, so a value the response leaves out stays null rather than 0, and unboxing such a value
 * throws NullPointerException. The class holds data only, with getters and setters and no logic.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class GameItemBean {

    @TLVAttribute(description = "游戏名称", tag = 2013)
    private String gameName;

    /**
     * Integer rather than int, so an absent size reads as null.
     */
    @TLVAttribute(description = "游戏大小", tag = 2004)
    private Integer gameSize;

    @TLVAttribute(description = "游戏分类", tag = 2052)
    private String gameCategory;

    @TLVAttribute(description = "游戏下载次数", tag = 2006)
    private Integer gameDownTimes;

    /**
     * Tag 2556 carries the icon's location as a string.
     */
    @TLVAttribute(description = "游戏Icon", tag = 2556)
    private String gamePicUrl;

    /**
     * Held as a Byte, so null and 0 differ: null means no rating was set.
     */
    @TLVAttribute(description = "游戏星级", tag = 2008)
    private Byte gameStar;

    @TLVAttribute(description = "游戏包名", tag = 2003)
    private String packageName;

    /**
     * Numeric version code from tag 2001, as opposed to showVersion, the readable version string
     * from tag 2002.
     */
    @TLVAttribute(description = "版本", tag = 2001)
    private Integer version;

    @TLVAttribute(description = "显示版本", tag = 2002)
    private String showVersion;

    /**
     * App number from tag 2000, the same tag GameItem uses for its appId.
     */
    @TLVAttribute(description = "应用编号", tag = 2000)
    private Integer appID;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public Integer getGameSize() {
        return gameSize;
    }

    public void setGameSize(Integer gameSize) {
        this.gameSize = gameSize;
    }

    public String getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(String gameCategory) {
        this.gameCategory = gameCategory;
    }

    public Integer getGameDownTimes() {
        return gameDownTimes;
    }

    public void setGameDownTimes(Integer gameDownTimes) {
        this.gameDownTimes = gameDownTimes;
    }

    public String getGamePicUrl() {
        return gamePicUrl;
    }

    public void setGamePicUrl(String gamePicUrl) {
        this.gamePicUrl = gamePicUrl;
    }

    public Byte getGameStar() {
        return gameStar;
    }

    public void setGameStar(Byte gameStar) {
        this.gameStar = gameStar;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getShowVersion() {
        return showVersion;
    }

    public void setShowVersion(String showVersion) {
        this.showVersion = showVersion;
    }

    public Integer getAppID() {
        return appID;
    }

    public void setAppID(Integer appID) {
        this.appID = appID;
    };

}
