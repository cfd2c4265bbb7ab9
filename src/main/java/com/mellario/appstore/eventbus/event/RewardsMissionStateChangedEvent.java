package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;

/**
 * Carries one mission item with a result code.
 */
public class RewardsMissionStateChangedEvent {
    
    /**
     * Same values as in RewardsMissionUpdateEvent, but declared separately; keep the two in step.
     */
    public static final int REWARDSMISSION_UPDATE_SUCCESS = 0;
    public static final int REWARDSMISSION_UPDATE_FAILED = -1;
    
    /**
     * Starts at 0, which equals REWARDSMISSION_UPDATE_SUCCESS; the constructor always overwrites
     * it.
     */
    private int mCode = 0;
    private RewardsMissionItemBean mRewardsItemBean;
    
    
    /**
     * aCode should be REWARDSMISSION_UPDATE_SUCCESS (0) or REWARDSMISSION_UPDATE_FAILED (-1). The
     * item bean is stored as given.
     */
    public RewardsMissionStateChangedEvent(int aCode, RewardsMissionItemBean aItemBean) {
        this.mCode = aCode;
        this.mRewardsItemBean = aItemBean;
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
     * get rewards mission item
     * 
     * @return rewards mission item
     */
    public RewardsMissionItemBean getRewardsMissionItem() {
        return mRewardsItemBean;
    }

    /**
     * @param aItemBean
     *            the mRewardsItemBean to set
     */
    public void setRewardsMissionItem(RewardsMissionItemBean aItemBean) {
        this.mRewardsItemBean = aItemBean;
    }

}
