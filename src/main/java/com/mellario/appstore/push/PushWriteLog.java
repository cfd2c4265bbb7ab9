/*
 * Builds the text labels under which push log entries are saved. Each label starts with "push:",
 * followed either by words looked up in two arrays by a 1-based index or by fixed words.
 */
package com.mellario.appstore.push;

public class PushWriteLog {

    private static final String[] posStr = {"通知栏", "悬浮", "桌面图标", "弹出框", "banner"};
    
    private static final String[] typeStr = {"提示", "静默"};
    
    /**
     * <br>方法用途：获取push记录日志的基础路径<br>
     * 操作步骤：
     */
    
    public static String getPushBasePath() {
        return "push:";
    }
    
    /**
     * <br>方法用途：获取推送消息显示的位置<br>
     * 操作步骤：
     */
    
    private static String getPositionStr(int position) {
        String posString = "未知";
        // Valid positions are 1 to 5; zero, negative and larger numbers give the fallback word.
        if (position > 0 && position <= posStr.length) {
            posString = posStr[position - 1];
        }
        return posString;       
    }
    
    /**
     * <br>方法用途：获取下载的方式<br>
     * 操作步骤：
     */
    
    private static String getDownloadTypeStr(int download) {
        String typeString = "未知";
        // Only 1 and 2 map to a type word; for example, 2 picks the second entry of typeStr.
        if (download > 0 && download <= typeStr.length) {
            typeString = typeStr[download - 1];
        }
        return typeString;       
    }
    
    /**
     * <br>方法用途：获取安装的方式<br>
     * 操作步骤：
     */
    
    private static String getInstallTypeStr(int install) {
        return getDownloadTypeStr(install);       
    }
    
    /**
     *取下载路径
     *@position   推送信息点击位置
     *@download   下载方式
     */
    public static String getPushDownloadPath(int position, int download) {
        String downloadpath = "";
        // There are three cases. If both values are positive, the label joins the base, position
        // and type with colons, so (1, 1) gives "push:" + posStr[0] + ":" + typeStr[0]. If only
        // download is positive, the position is dropped. If download is not positive, the label
        // uses a fixed word whatever the position.
        if (position > 0 && download > 0) {
            String posString = getPositionStr(position);
            String typeString = getDownloadTypeStr(download);
            downloadpath = getPushBasePath() + posString + ":" + typeString;
        } else if (download > 0) {
            String typeString = getDownloadTypeStr(download);
            downloadpath = getPushBasePath() + typeString;
        } else {
            downloadpath = getPushBasePath() + "下载";
        }
        return downloadpath;
    }
    
    /**
     *取安装路径
     *@position   推送信息点击位置
     *@download   安装方式
     */
    public static String getPushInstallPath(int position, int install) {
        String installpath = "";
        // Unlike the download label, no part is dropped: an out-of-range value becomes the
        // fallback word, so (0, 3) gives two fallback words joined by a colon.
        String posString = getPositionStr(position);
        String typeString = getInstallTypeStr(install);
        installpath = getPushBasePath() + posString + ":" + typeString;
        return installpath;
    }
    
    /**
     *取运行路径（放置运行统计时使用，其中参数写死）
     *
     */
    public static String getPushRunPath() {
        String runpath = "";
        String posString = getPositionStr(1);
        String typeString = getDownloadTypeStr(1);
        // This label has no colon between position and type, so it differs from the string
        // getPushInstallPath(1, 1) returns.
        runpath = getPushBasePath() + posString + typeString;
        return runpath;
    }
    
    /**
     * 	1 点击去 ，2 点panel来区分
    
     *
     */
    public static String getFunPushClickPath(int position) {
        String clickpath = "";
        String typeString = "没有动画";
        // Any position other than 1 or 2 keeps the default word.
        if(position == 1) {
        	typeString = "点击汽车";
        }else if(position == 2) {
        	typeString = "点击Panel";
        }
        clickpath = getPushBasePath() + typeString;
        return clickpath;
    }
    /**
     *静默推送
    
     *
     */
    public static String getSilentPushPath() {
        String clickpath = "";
        String typeString = "静默";
        clickpath = getPushBasePath() + typeString;
        return clickpath;
    }
    
    
}
