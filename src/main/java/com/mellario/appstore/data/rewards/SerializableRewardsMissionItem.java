/*
 * Wraps one RewardsMissionItemBean for Java serialization, together with a mutable set of strings
 * and a watched flag. The bean reference is fixed at construction.
 */
package com.mellario.appstore.data.rewards;

import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;

import java.io.Serializable;
import java.util.HashSet;

public class SerializableRewardsMissionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing this object also serializes the bean, so the bean's class must itself be
	 * serializable.
	 */
	private final RewardsMissionItemBean mItemBean;

	private final HashSet<String> mExHashKey = new HashSet<String>();

	private boolean mWatched = false;

	public SerializableRewardsMissionItem(RewardsMissionItemBean aBean) {
		mItemBean = aBean;
	}

	public RewardsMissionItemBean getRewardsMissionItemBean() {
		return mItemBean;
	}

	/**
	 * Returns the live set, so callers add and remove keys on it directly.
	 */
	public HashSet<String> getExHashKey() {
		return mExHashKey;
	}

	public void setWatched(boolean aWatched) {
		this.mWatched = aWatched;
	}

	public boolean getWatched() {
		return this.mWatched;
	}
}
