/*
 * Turns registration and login responses into the app's signed-in state. Each handler reads a
 * response bean from the event's Message and copies uid, token and user info into static PhoneInfo
 * fields. The registration and phone-login handlers also save uid and token through LocalSetting
 * and add the account to a recent-accounts JSON list in default SharedPreferences. Handlers then
 * post UserInfoGettedEvent with a success flag and code, plus UserLoggedInEvent on success, and
 * getUserinfoBeans reads that stored list back. The handlers only receive events after init has
 * registered the single instance with the bus.
 */
package com.mellario.appstore.business;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AccountUtil;
import com.mellario.appstore.common.LocalSetting;
import com.mellario.appstore.common.ShareSetting;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.UserInfo;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.LoginEventByPhone;
import com.mellario.appstore.eventbus.event.LoginEvent;
import com.mellario.appstore.eventbus.event.RegisterEvent;
import com.mellario.appstore.eventbus.event.UserInfoGettedEvent;
import com.mellario.appstore.eventbus.event.UserLoggedInEvent;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.LoginAutoResponseItemBean;
import com.mellario.appstore.net.loader.resp.LoginResponseItemBean;
import com.mellario.appstore.net.loader.resp.RegisterAccountResponseItemBean;
import com.mellario.plugin.api.util.PluginUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDataCenter {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static AccountDataCenter instance = new AccountDataCenter();

    public static AccountDataCenter getInstance() throws RewardsDataCenter.WrongThreadException {

        return instance;
    }

    /**
     * Subscribes this instance to the bus; until then none of the onEventBackgroundThread handlers
     * below receive events.
     */
    public void init() {
        BusProvider.get().register(this);
    }

    public void onEventBackgroundThread(RegisterEvent event) {
        Message msg = event.msg;
        VLog.v("EventBus", "AccountDataCenter RegisterEvent");
        // arg1 of 1 marks a successful registration, with obj holding a
        // RegisterAccountResponseItemBean; any other value is a failure, and arg2 is forwarded as
        // the event code in both cases.
        if (msg.arg1 == 1) {
            RegisterAccountResponseItemBean bean = (RegisterAccountResponseItemBean) msg.obj;
            PhoneInfo.uid = bean.getUid();
            PhoneInfo.token = bean.getToken();
            AccountUtil.isAutoLogin = true;
            LocalSetting.getInstence(PluginUtil.getRootContext()).setUidToken(PhoneInfo.uid,
                    PhoneInfo.token);

            UserInfo userInfo = new UserInfo();
            userInfo.setUserinfoBean(bean.getUserInfo());
            userInfo.setEggTimes(bean.getFreeEggLotteryCount());
            PhoneInfo.userInfo = userInfo;
            // passWord must be set before saveInformation, which reads PhoneInfo.passWord for the
            // stored entry; uid and token are also assigned first because saveInformation passes
            // PhoneInfo.token to ShareSetting.
            PhoneInfo.passWord = bean.getPassWord();
            saveInformation(bean.getUserInfo());
            PhoneInfo.authedLuckyUser = false;

            // The success event is marked with setRegis(true), which the two login paths do not
            // do.
            BusProvider.get().post(new UserInfoGettedEvent(true, msg.arg2).setRegis(true));

            BusProvider.get().post(new UserLoggedInEvent());
        } else {
            // 注册失败
            BusProvider.get().post(new UserInfoGettedEvent(false, msg.arg2));

        }

    }

    /**
     * A user whose nickname is empty or null counts as a lucky-game user rather than a fully
     * signed-in one.
     */
    private boolean isLuckyGameUser(UserInfo userInfo) {
        return TextUtils.isEmpty(userInfo.getUserinfoBean().getNickname());
    }

    /**
     * Unlike the other handlers, this one does not touch uid, token or the stored account list; it
     * only rebuilds PhoneInfo.userInfo from the auto-login response.
     */
    public void onEventBackgroundThread(LoginEvent event) {
        LoginAutoResponseItemBean bean = (LoginAutoResponseItemBean) event.msg.obj;
        VLog.v("EventBus", "AccountDataCenter LoginEvent");
        if (bean != null) {
            // 2000 is the success code; any other code is posted unchanged in a failure event, and
            // a null bean is reported as -1.
            if (bean.getRespCode() == 2000) {
                UserInfo userInfo = new UserInfo();
                userInfo.setBeanValue(bean.getBeanValue());
                userInfo.setBill(bean.getBill());
                userInfo.setUserinfoBean(bean.getUserInfo());

                PhoneInfo.userInfo = userInfo;

                // For a lucky-game user, userInfo is cleared again and no event is posted;
                // authedLuckyUser becomes true only when the profile has a mobile number, and
                // otherwise keeps its previous value.
                if (isLuckyGameUser(userInfo)) {
                    /* 抽奖用户，标示出来 */
                    PhoneInfo.userInfo = null;
                    if (!TextUtils.isEmpty(bean.getUserInfo().getMobile())) {
                        PhoneInfo.authedLuckyUser = true;
                    }
                } else {
                    /* 真正登录的用户 */
                    PhoneInfo.authedLuckyUser = false;
                    BusProvider.get().post(new UserInfoGettedEvent(true, bean.getRespCode()));

                    BusProvider.get().post(new UserLoggedInEvent());
                }
            } else {
                BusProvider.get().post(new UserInfoGettedEvent(false, bean.getRespCode()));
            }
        } else {
            BusProvider.get().post(new UserInfoGettedEvent(false, -1));

        }
    }

    /**
     * Phone login also saves the account: uid and token go to LocalSetting and the profile goes to
     * the recent-accounts list.
     */
    public void onEventBackgroundThread(LoginEventByPhone event) {
        LoginResponseItemBean bean = (LoginResponseItemBean) event.msg.obj;
        VLog.v("EventBus", "AccountDataCenter LoginEventByPhone");
        if (bean != null) {
            int respCode = bean.getRespCode();
            if (respCode == 2000) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserinfoBean(bean.getUserinfo());
                userInfo.setBeanValue(bean.getBean());
                userInfo.setBill(bean.getMoney());
                PhoneInfo.userInfo = userInfo;
                PhoneInfo.uid = bean.getUid();
                PhoneInfo.token = bean.getToken();
                // saveInformation stores whatever PhoneInfo.passWord already holds, since this
                // handler never sets it; it runs after uid and token are assigned because it
                // passes PhoneInfo.token on.
                saveInformation(userInfo.getUserinfoBean());
                LocalSetting.getInstence(PluginUtil.getRootContext()).setUidToken(PhoneInfo.uid,
                        PhoneInfo.token);
                PhoneInfo.authedLuckyUser = false;

                BusProvider.get().post(new UserInfoGettedEvent(true, respCode));

                BusProvider.get().post(new UserLoggedInEvent());
            } else {
                // 手机账号登陆失败
                BusProvider.get().post(new UserInfoGettedEvent(false, respCode));

            }
        } else {
            // 登陆错误
            BusProvider.get().post(new UserInfoGettedEvent(false, -1));

        }
    }

    /**
     * JSON keys for each entry of the recent-accounts array, which is kept as one string under
     * ARRAY_NAME in default SharedPreferences.
     */
    public static class AccountAttr {

        public static String ARRAY_NAME = "account";
        public static String GAME_ACCOUNT = "gameAccount";
        public static String HEAD_ID = "headId";
        public static String NICKNAME = "nickname";
        public static String PASSWORD = "passwd";
    }

    /**
     * Rebuilds the stored accounts in stored order, newest first as saveInformation writes them.
     * Returns an empty list when nothing is stored; if an entry lacks a key or fails to parse, the
     * exception is swallowed and only the entries read before it are returned.
     */
    public ArrayList<UserinfoBean> getUserinfoBeans() {
        SharedPreferences share = SharedPreferencesUtils.getDefaultSharedPreferences();
        String string = share.getString(AccountAttr.ARRAY_NAME, null);
        ArrayList<UserinfoBean> beans = new ArrayList<UserinfoBean>();
        try {
            if (string != null) {
                JSONArray accountArray = new JSONArray(string);
                for (int i = 0; i < accountArray.length(); i++) {
                    JSONObject temp = (JSONObject) accountArray.get(i);
                    String gameAccount = temp.getString(AccountAttr.GAME_ACCOUNT);
                    String nickname = temp.getString(AccountAttr.NICKNAME);
                    int id = temp.getInt(AccountAttr.HEAD_ID);
                    String password = temp.getString(AccountAttr.PASSWORD);
                    UserinfoBean bean = new UserinfoBean();
                    bean.setGameaccount(gameAccount);
                    bean.setPortraitid(id);
                    bean.setNickname(nickname);
                    bean.setPassword(password);
                    beans.add(bean);
                }
                return beans;
            }
        } catch (Exception e) {

        }
        return beans;
    }

    /* 存储用户信息 */
    private void saveInformation(UserinfoBean bean) {
        // Writes bean as the first entry of the recent-accounts list, with PhoneInfo.passWord or
        // an empty string as its password, then passes its game account and PhoneInfo.token to
        // ShareSetting. Both branches build the same entry and differ only in whether older
        // entries exist to merge.
        SharedPreferences share = SharedPreferencesUtils.getDefaultSharedPreferences();
        SharedPreferences.Editor editor = share.edit();
        String string = share.getString(AccountAttr.ARRAY_NAME, null);
        if (string != null) {
            try {
                JSONArray accountArray = new JSONArray(string);
                JSONArray newArray = new JSONArray();
                JSONObject account = new JSONObject();
                String sUserName = bean.getGameaccount();
                String sPassword = "";
                if (!TextUtils.isEmpty(PhoneInfo.passWord)) {
                    sPassword = PhoneInfo.passWord;
                }

                account.put(AccountAttr.GAME_ACCOUNT, sUserName);
                account.put(AccountAttr.HEAD_ID, bean.getPortraitid());
                account.put(AccountAttr.NICKNAME, bean.getNickname());
                account.put(AccountAttr.PASSWORD, sPassword);
                newArray.put(account);
                // Older entries follow in their previous order, skipping any with the same game
                // account so an account appears once. Copying stops once an entry at index 3 or
                // later has been copied: with five stored and none matching, indices 0 to 3 are
                // kept and the list holds five.
                for (int i = 0; i < accountArray.length(); i++) {
                    JSONObject temp = (JSONObject) accountArray.get(i);
                    String gameAccount = temp.getString(AccountAttr.GAME_ACCOUNT);
                    if (gameAccount != null && !gameAccount.equals(bean.getGameaccount())) {
                        newArray.put(temp);
                        if (i >= 3) {
                            break;
                        }
                    }
                }
                // A JSONException anywhere above skips both this write and the ShareSetting call,
                // leaving the stored list as it was.
                editor.putString(AccountAttr.ARRAY_NAME, newArray.toString());
                editor.commit();
                ShareSetting.set(sUserName, PhoneInfo.token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored list yet, the new list holds only this account.
            JSONArray accountArray = new JSONArray();
            JSONObject account = new JSONObject();

            try {
                String sUserName = bean.getGameaccount();
                String sPassword = "";
                if (!TextUtils.isEmpty(PhoneInfo.passWord)) {
                    sPassword = PhoneInfo.passWord;
                }

                account.put(AccountAttr.GAME_ACCOUNT, sUserName);
                account.put(AccountAttr.HEAD_ID, bean.getPortraitid());
                account.put(AccountAttr.NICKNAME, bean.getNickname());
                account.put(AccountAttr.PASSWORD, sPassword);
                accountArray.put(account);

                editor.putString(AccountAttr.ARRAY_NAME, accountArray.toString());
                editor.commit();
                ShareSetting.set(sUserName, PhoneInfo.token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
