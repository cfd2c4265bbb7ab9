/*
 * Request condition for an app's preview images. It holds the given image key list with the app id
 * and version code, is marked as condition type 1 with big icons, and starts as not loading.
 */
package com.mellario.appstore.data.entity;

import java.util.List;

public final class PreviewImageCondition extends Condition implements Cloneable {
    public static final long serialVersionUID = 1L;
    public int versionCode;
    public int appId;
    public boolean ImageIsLoading;

    public PreviewImageCondition(List<String> aImg, int appId, int versionCode) {
        this.nodes = aImg;
        this.appId = appId;
        this.versionCode = versionCode;
        this.mType = 1;
        this.isBigIcon = true;
        this.ImageIsLoading = false;
    }

    /**
     * If cloning is refused, the same instance is returned, so callers may not get a distinct
     * object.
     */
    @Override
    protected PreviewImageCondition clone() {
        PreviewImageCondition more;
        try {
            more = (PreviewImageCondition) super.clone();
        } catch (CloneNotSupportedException e) {
            more = this;
        }
        return more;
    }

}
