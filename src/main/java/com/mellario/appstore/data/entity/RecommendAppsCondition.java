/*
 * Request condition for apps recommended alongside a given app, keyed by app id and version code
 * and tagged as condition type 3.
 */
package com.mellario.appstore.data.entity;

public final class RecommendAppsCondition extends Condition {
    public static final long serialVersionUID = 1L;
    public int appId;
    public int versionCode;

    public RecommendAppsCondition(int appId, int versionCode) {
        this.appId = appId;
        this.versionCode = versionCode;
        this.mType = 3;
    }
}
