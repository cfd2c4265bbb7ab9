/*
 * Response holder for a reward mission list. It is built empty, then setters fill in the list, a
 * uid, a code and a version.
 */
package com.mellario.appstore.eventbus.event.privatevent;

import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;

import java.util.ArrayList;

public class RewardsMissionRespEvent {

    /**
     * Null until setRewardsMissions is called. The setter stores the caller's list reference as
     * given, so later changes to that list show through the getter.
     */
    private ArrayList<RewardsMissionItemBean> mRewardsMissions;
    private String mUid = null;
    private int mCode = 0;
    /**
     * Starts at 0, the int default, until setVersion is called; mCode starts at 0 too.
     */
    private int version;

    public ArrayList<RewardsMissionItemBean> getRewardsMissions() {
        return mRewardsMissions;
    }

    public void setRewardsMissions(final ArrayList<RewardsMissionItemBean> aMissions) {
        this.mRewardsMissions = aMissions;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(final String aUid) {
        this.mUid = aUid;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
