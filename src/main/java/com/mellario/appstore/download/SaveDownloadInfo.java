/*
 * Plain serializable record of one installed game: package, name, version, size, state, rating,
 * path and run statistics. Each field has a getter and a setter and no other logic, so the file
 * format is fixed by the field names and types alone.
 */
package com.mellario.appstore.download;

import java.io.Serializable;

/**
 * What AppUtil.backupInstalledList writes to installed.bak for each installed game, and reads
 * back into AppNodes when the list has to be restored.
 */
public class SaveDownloadInfo implements Serializable {
    /**
     * Kept fixed so that older files still read back after a field is added or removed: Java
     * serialization gives fields missing from the file their defaults (null, 0, false) and skips
     * ones the class no longer has, but a changed field type makes reading fail.
     */
    private static final long serialVersionUID = 1L;

    private String packageName;
    private String appName;
    /**
     * An int holds sizes only up to 2147483647 bytes, just under 2 GiB.
     */
    private int fileSize;
    private int versionCode;
    private String versionName;
    private int appId;
    private int state;
    /**
     * A byte, so the stored value lies in -128..127; a wider number cast to byte keeps only its
     * low eight bits.
     */
    private byte star;
    private String path;
    private int runCount;
    private int runOrder;
    private boolean isSelfDownload;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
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

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public byte getStar() {
        return star;
    }

    public void setStar(byte star) {
        this.star = star;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public int getRunOrder() {
        return runOrder;
    }

    public void setRunOrder(int runOrder) {
        this.runOrder = runOrder;
    }

    /**
     * Default serialization stores fields, not getters, so renaming this getter leaves the file
     * format as it is, while renaming the field does not.
     */
    public boolean getIsSelfDownload() {
        return isSelfDownload;
    }

    public void setIsSelfDownload(boolean isSelfDownload) {
        this.isSelfDownload = isSelfDownload;
    }
}
