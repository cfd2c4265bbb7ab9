/*
 * Mutable holder for an account id and two int balances, beans and bills. The constructor sets all
 * three together, and each can later be changed alone through its setter.
 */
package com.mellario.appstore.eventbus.event;

public class UserAssertInfoUpdateEvent {

    // /< 用户Id
    private String mAccount;
    // /< 补天中用户所拥有的奖励币数量
    private int mBeans;
    // /< 补天中用户所拥有的Bills数量
    private int mBills;

    public UserAssertInfoUpdateEvent(String aAccount, int aBeans, int aBills) {
        // This explicit call to Object's constructor adds nothing beyond the implicit one.
        super();
        mAccount = aAccount;
        mBeans = aBeans;
        mBills = aBills;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String aAccount) {
        this.mAccount = aAccount;
    }

    public int getBeans() {
        return mBeans;
    }

    public void setBeans(int aBeans) {
        this.mBeans = aBeans;
    }

    public int getBills() {
        return mBills;
    }

    public void setBills(int aBills) {
        this.mBills = aBills;
    }
}
