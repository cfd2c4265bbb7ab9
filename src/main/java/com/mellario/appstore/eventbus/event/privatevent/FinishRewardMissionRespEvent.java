/*
 * Response holder for finishing a reward mission, with a uid, an id and a code. It is built with
 * no arguments and filled through setters.
 */
package com.mellario.appstore.eventbus.event.privatevent;

public class FinishRewardMissionRespEvent {

    /**
     * Null until setUid is called; id and code start at 0.
     */
    private String mUid = null;

    private int id = 0;

    private int mCode = 0;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param aId the id to set
     */
    public void setId(int aId) {
        this.id = aId;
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

}
