/*
 * Describes one store app: identity, version, size, publisher, ratings, thumbnails, release state,
 * detail tabs and task, and it can be serialized. Equality and hashing use only name, file size
 * and version name, so records that differ in other fields compare equal. The size and
 * download-count helpers turn raw numbers into display text, and getSubTitle joins them into one
 * line.
 */
package com.mellario.appstore.data.entity;

import android.text.TextUtils;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.net.loader.resp.DetailTabItemBean;
import com.mellario.appstore.net.loader.resp.TaskItemBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

public class ProductBrief extends Condition implements Serializable {
    private static final long serialVersionUID = 1L;

    // 游戏
    public static final int TYPE_SINGLE_PLAYER = 0;
    public static final int TYPE_NET_GAME = 1;

    // 发布状态
    public static final int PUBLISH_ALPHA = 0; // 内测
    public static final int PUBLISH_BETA = 1;// 公测
    public static final int PUBLISH_RELEASE = 2;// 正式版

    public String appName;
    public int appVersionCode;
    public int appId;
    public int appAuthorId;
    public String appAuthorName; // 发布人
    public String appPackageName;
    public String appVersionName; // 版本号
    public String appIconKey;
    public AppNode appNode;
    public int appFileSize; // 字节为单位
    public String appDescribe;// 应用描述
    public int appDownloadTimes; // 下载次数
    public String appReleaseTime;// 商品发布时间
    public String lastUpdateTime;// 最后更新时间
    public byte isSafe;// 是否有风险
    public byte isFree;// 是否收费
    public byte appCommentStars;// 星星
    public int appCommentNum;// 评论次数
    public List<String> thumbKey;
    public List<String> thumbSmallKey;
    public boolean isOfficial; // 是否官方
    public int publishState; // 发布状态
    public boolean isAd;
    public boolean isNewest;// 是否最新数据
    public String gameCategory; // 分类名称
    public int gameType; // 游戏类型
    public boolean isSafes;// 是否安全app
    public ArrayList<DetailTabItemBean> detailTab = new ArrayList<DetailTabItemBean>();
    public TaskItemBean task;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ProductBrief.
        if (getClass() != obj.getClass())
            return false;
        ProductBrief other = (ProductBrief) obj;
        if (appName == null) {
            if (other.appName != null)
                return false;
        } else if (!appName.equals(other.appName))
            return false;
        if (appFileSize != other.appFileSize)
            return false;
        if (appVersionName == null) {
            if (other.appVersionName != null)
                return false;
        } else if (!appVersionName.equals(other.appVersionName))
            return false;
        return true;
    }

    /**
     * Sizes from 1,024,000 to 1,048,576 bytes show as "1.0M". Larger sizes are divided by
     * 1,048,576 with suffix M, and smaller ones by 1024 with suffix K. The quotient is rounded to
     * three significant digits. If its plain text is shorter than three characters, it is
     * reformatted with three minus that length decimals.
     */
    public String getAppSize() {
        float kb = (float) (1024 * 1024);
        String appSize = "1.0M";
        String strs = "";
        if ((1024f * 1000) <= appFileSize && appFileSize <= kb) {
            appSize = "1.0M";
        } else {
            float k = appFileSize > kb ? 0.0f : 1024f;
            double count = appFileSize;
            double mk = (k == 0 ? kb : k);
            strs = (k == 0 ? "M" : "K");
            // For example, 2,000,000 bytes gives 1.907..., rounded to "1.91M", and 1536 bytes
            // gives "1.5K". 5,242,880 bytes gives "5", one character long, so it becomes "5.00M",
            // and 0 gives "0.00K".
            count = count / mk;
            BigDecimal sizeRount = new BigDecimal(count);
            BigDecimal result3 = sizeRount.round(new MathContext(3));
            String temp = result3.toPlainString();
            // Can be negative. For example, 500 bytes rounds to "0.488", so the plain text is used
            // as is: "0.488K".
            int len = 3 - temp.length();
            if (len > 0) {
                appSize = String.format("%." + len + "f" + strs, result3.doubleValue());
            } else {
                appSize = result3.toPlainString() + strs;
            }
        }
        return appSize;
    }

    /**
     * Built from the same three fields as equals, so equal objects hash alike.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((appName == null) ? 0 : appName.hashCode());
        result = prime * result + (int) (appFileSize ^ (appFileSize >>> 32));
        result = prime * result + ((appVersionName == null) ? 0 : appVersionName.hashCode());
        return result;
    }

    public String toString() {
        StringBuilder sBuilder = new StringBuilder("[" + appId + "]");
        sBuilder.append("[" + appName + "]");
        sBuilder.append("[" + appVersionCode + "]");
        sBuilder.append("[" + appPackageName + "]");
        sBuilder.append("[" + appFileSize + "]");
        sBuilder.append("[" + appDescribe + "]");
        sBuilder.append("[" + appReleaseTime + "]");
        sBuilder.append("[" + appAuthorId + "]");
        sBuilder.append("[" + appAuthorName + "]");
        sBuilder.append("[" + isSafe + "]");
        sBuilder.append("[" + isFree + "]");
        sBuilder.append("[" + appCommentNum + "]");
        sBuilder.append("[" + appCommentStars + "]");
        sBuilder.append("[" + appDownloadTimes + "]");
        if (thumbKey != null) {
            for (String url : thumbKey) {
                sBuilder.append("[" + url + "]");
            }
        }
        return sBuilder.toString();
    }
    
    /**
     * Produces "category|size|count下载". The category and its separator are left out when
     * gameCategory is null or empty.
     */
    public String getSubTitle() {
        StringBuilder builder = new StringBuilder();
        
        if (!TextUtils.isEmpty(gameCategory)) {
            builder.append(gameCategory);
            builder.append("|");
        }
        builder.append(AppUtil.getAppSize(appFileSize));
        builder.append("|");
        builder.append(getDownloadCountString());
        builder.append("下载");
        
        return builder.toString();
    }

    /**
     * Below 10000, gives the exact count. Otherwise gives whole ten-thousands followed by "万+":
     * 25300 gives "2万+" because the integer division truncates.
     */
    public String getDownloadCountString() {
        return appDownloadTimes < 10000 ? String.valueOf(appDownloadTimes) : new StringBuilder(String.valueOf(String.valueOf(appDownloadTimes / 10000))).append("万+").toString();
    }

}
