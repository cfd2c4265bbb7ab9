/*
 * Holds a user's UserinfoBean plus three int counters (bill, bean value, egg times), each read and
 * written through plain getters and setters with no checks; the ints start at 0 and the bean at
 * null until set.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

public class UserInfo {

	private UserinfoBean userinfoBean;
	private int bill;
	private int beanValue;
	private int eggTimes;

	public int getEggTimes() {
		return eggTimes;
	}

	public void setEggTimes(int eggTimes) {
		this.eggTimes = eggTimes;
	}

	public UserinfoBean getUserinfoBean() {
		return userinfoBean;
	}

	public void setUserinfoBean(UserinfoBean userinfoBean) {
		this.userinfoBean = userinfoBean;
	}

	public int getBill() {
		return bill;
	}

	public void setBill(int bill) {
		this.bill = bill;
	}

	public int getBeanValue() {
		return beanValue;
	}

	public void setBeanValue(int beanValue) {
		this.beanValue = beanValue;
	}

}
