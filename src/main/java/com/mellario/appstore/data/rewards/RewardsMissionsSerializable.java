/*
 * Holds a versioned, serializable list of reward missions for one user. The missions are keyed by
 * integer in a LinkedHashMap, so iteration follows insertion order.
 */
package com.mellario.appstore.data.rewards;

import com.mellario.appstore.PhoneInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class RewardsMissionsSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private int version = 0;

	/**
	 * PhoneInfo.uid is read once, when the object is built, and an empty string replaces null. A
	 * later change to PhoneInfo.uid has no effect here unless setUser is called.
	 */
	private String user = (null == PhoneInfo.uid) ? new String("") : PhoneInfo.uid;

	private LinkedHashMap<Integer, SerializableRewardsMissionItem> missions = new LinkedHashMap<Integer, SerializableRewardsMissionItem>();

	public String getUser() {
		return user;
	}

	public void setUser(String User) {
		this.user = User;
	}

	public LinkedHashMap<Integer, SerializableRewardsMissionItem> getMissions() {
		return missions;
	}

	public void setMissions(LinkedHashMap<Integer, SerializableRewardsMissionItem> missions) {
		this.missions = missions;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
