package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;

import java.util.ArrayList;

/**
 * Carries the full mission list with a result code.
 */
public class RewardsMissionUpdateEvent {
    
    /**
     * Same values as in RewardsMissionStateChangedEvent, but declared separately; keep the two in
     * step.
     */
    public static final int REWARDSMISSION_UPDATE_SUCCESS = 0;
    public static final int REWARDSMISSION_UPDATE_FAILED = -1;
    
    /**
     * Starts at 0, which equals REWARDSMISSION_UPDATE_SUCCESS; the constructor always overwrites
     * it.
     */
    private int mCode = 0;
    private ArrayList<RewardsMissionItemBean> mRewardsMissions;
    
    
    /**
     * aCode should be REWARDSMISSION_UPDATE_SUCCESS (0) or REWARDSMISSION_UPDATE_FAILED (-1). The
     * list is kept by reference, not copied.
     */
    public RewardsMissionUpdateEvent(int aCode, ArrayList<RewardsMissionItemBean> aRewardsMissions) {
        this.mCode = aCode;
        this.mRewardsMissions = aRewardsMissions;
    }

    /**
     * get error code
     * 
     * @return error code
     */
    public int getMissionCode() {
        return mCode;
    }

    /**
     * @param aCode
     *            the mCode to set
     */
    public void setMissionCode(int aCode) {
        this.mCode = aCode;
    }

    /**
     * get rewards missions list
     * 
     * @return rewards missions
     */
    public ArrayList<RewardsMissionItemBean> getRewardsMissionArray() {
        // Returns the stored list itself, so changes to it are seen by every holder of this event.
        return mRewardsMissions;
    }

    /**
     * @param aRewardsMissions
     *            the mRewardsMissions to set
     */
    public void setRewardsMissionArray(ArrayList<RewardsMissionItemBean> aRewardsMissions) {
        this.mRewardsMissions = aRewardsMissions;
    }
    

}
