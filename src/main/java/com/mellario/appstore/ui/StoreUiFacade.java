/*
 * Acts as the entry object of a UI plugin: initPlugin prepares the store's database, data centers
 * and saved settings, then registers services and fragment factories with the plugin framework. It
 * keeps notification switch values read from the default SharedPreferences, a concurrent map of
 * pending background installs, and static state for a countdown that ends the process after a long
 * stay in the background. Screen events arrive through the event bus and start that countdown; a
 * Timer thread advances it, with volatile static fields shared between the two. Background install
 * results are posted to a main-thread Handler, which either resets the item's state or offers to
 * launch the app. initPlugin should run first, because it sets the static instance and the
 * database helper that other methods read.
 */
package com.mellario.appstore.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.application.IMainUIEntrance;
import com.mellario.appstore.baseapi.receiver.IPackageReceiver;
import com.mellario.appstore.baseapi.receiver.IStoreActionReceiver;
import com.mellario.appstore.baseapi.service.IClickService;
import com.mellario.appstore.baseapi.service.IDialogService;
import com.mellario.appstore.baseapi.service.IDownloadService;
import com.mellario.appstore.business.AccountDataCenter;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.PowerSparer;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.rewards.RewardsDataCenter;
import com.mellario.appstore.data.speedcal.ActionSpeedCal;
import com.mellario.appstore.database.DatabaseHelper;
import com.mellario.appstore.download.DownloadServiceDelegate;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ScreenStateEvent;
import com.mellario.appstore.fragment.AgreeFragment;
import com.mellario.appstore.fragment.AppManagerFragment;
import com.mellario.appstore.fragment.AppMoveFragment;
import com.mellario.appstore.fragment.AppSetListFragment;
import com.mellario.appstore.fragment.AutoRegisterFragment;
import com.mellario.appstore.fragment.BaseListFragment;
import com.mellario.appstore.fragment.DetailTabFragment;
import com.mellario.appstore.fragment.FeedbackFragment;
import com.mellario.appstore.fragment.FeedbackResultFragment;
import com.mellario.appstore.fragment.FeedsFragment;
import com.mellario.appstore.fragment.FindFriendResultFragment;
import com.mellario.appstore.fragment.FindPasswordFragment1;
import com.mellario.appstore.fragment.FindPasswordFragment2;
import com.mellario.appstore.fragment.FindPasswordResultFragment;
import com.mellario.appstore.fragment.FriendsFragment;
import com.mellario.appstore.fragment.HelpFragment;
import com.mellario.appstore.fragment.HomeTabFragment;
import com.mellario.appstore.fragment.IdentityFragment1;
import com.mellario.appstore.fragment.IdentityFragment2;
import com.mellario.appstore.fragment.IdentitySuccessFragment;
import com.mellario.appstore.fragment.InviteListFragment;
import com.mellario.appstore.fragment.LikeEditFragment;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.appstore.fragment.MessageCenterFragment;
import com.mellario.appstore.fragment.MessageDetailFragment;
import com.mellario.appstore.fragment.MetroSearchFragment;
import com.mellario.appstore.fragment.MyGamesFragment;
import com.mellario.appstore.fragment.NickEditFragment;
import com.mellario.appstore.fragment.PersonalInfoEditFragment;
import com.mellario.appstore.fragment.PersonalPageFragment;
import com.mellario.appstore.fragment.PhoneRegisterFragment;
import com.mellario.appstore.fragment.PhoneRegisterFragment2;
import com.mellario.appstore.fragment.PreviewFragment;
import com.mellario.appstore.fragment.ReBindFragment;
import com.mellario.appstore.fragment.RegisterSuccessFragment;
import com.mellario.appstore.fragment.ResetPasswordFragment;
import com.mellario.appstore.fragment.RewardsMissionFragment;
import com.mellario.appstore.fragment.SameGamePlayerFragment;
import com.mellario.appstore.fragment.SaySayFragment;
import com.mellario.appstore.fragment.SelectFriendsFragment;
import com.mellario.appstore.fragment.SelectGamesFragment;
import com.mellario.appstore.fragment.SettingsFragment;
import com.mellario.appstore.fragment.StartPagesFragment;
import com.mellario.appstore.fragment.SystemMessageFragment;
import com.mellario.appstore.fragment.UserMainPageFragment;
import com.mellario.appstore.fragment.WebViewFragment;
import com.mellario.appstore.fragment.luckgame.ExchangeFirstFragment;
import com.mellario.appstore.fragment.luckgame.ExchangeNextFragment;
import com.mellario.appstore.fragment.luckgame.ExchangeObjectFragment;
import com.mellario.appstore.fragment.luckgame.ExchangeResultFragment;
import com.mellario.appstore.fragment.luckgame.LotteryCenterFragment;
import com.mellario.appstore.fragment.luckgame.LotteryDetailFragment;
import com.mellario.appstore.fragment.luckgame.LotteryListFragment;
import com.mellario.appstore.push.ClickServiceImpl;
import com.mellario.appstore.receiver.PackageReceiverDelegate;
import com.mellario.appstore.receiver.StoreActionReciverDelegate;
import com.mellario.appstore.service.DialogServiceDelegate;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IFeatureRegistry;
import com.mellario.plugin.api.IFragmentInstancePool;
import com.mellario.plugin.api.IPluginFacade;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.bean.FeatureDescription;
import com.mellario.plugin.api.biz.BizPluginUpdateListener;
import com.mellario.plugin.api.fragment.FGUtil;
import com.mellario.plugin.api.fragment.annotation.ActivityType;
import com.mellario.plugin.api.log.PluginLogNotify;
import com.mellario.plugin.api.util.FeatureRegistryHolder;
import com.mellario.plugin.api.util.PluginUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugin facade; its single live instance is published through mInstance when initPlugin runs, and
 * the remaining static fields hold process-wide state shared with a Timer thread.
 */
public class StoreUiFacade implements IPluginFacade {
    private final static String TAG = StoreUiFacade.class.getSimpleName();
    /**
     * Stays null until initPlugin runs, so a null value from getInstance means the plugin has not
     * been initialised yet.
     */
    public static StoreUiFacade mInstance = null; // mark "init" is null or not

    /**
     * One slot per self-update notification type, covering types 2 through 7, which is six values.
     */
    private static final int SUP_SWITCH_NUM = 6;

    /**
     * A stored value of 0 means on and returns true; any other value, 1 included, returns false.
     * The value comes from UpdateSwitchGeneralConfig and is 0 until that runs.
     */
    public boolean QueryAppRunNotifySwitch() {
        return mAppRunNotifySwitch == 0 ? true : false;
    }

    public boolean QueryAPlusBSwitch() {
        return mAPlusBSwitch == 0 ? true : false;
    }

    public boolean QueryNotificationSwitch() {
        return mNotificationBarSwitch == 0 ? true : false;
    }

    /**
     * Types outside 2..7 are never looked up and always report true (switch on); in-range types
     * map to array index type - 2.
     */
    public boolean QuerySelfUpdateNotiSwitch(int type) {
        boolean bNotiSwitch = true;
        if (type < 2 || type > 7) {
            return bNotiSwitch;
        }

        VLog.i("noti.debug", "QuerySelfUpdateNotiSwitch type:" + type + " value:" + mSupNotiSwitch[type - 2]);
        // Example: type 5 reads mSupNotiSwitch[3], which UpdateSwitchGeneralConfig filled from the
        // key sup_switch_5; a stored 1 makes this return false.
        bNotiSwitch = mSupNotiSwitch[type - 2] == 0 ? true : false;
        return bNotiSwitch;
    }

    /**
     * Static, so all callers share one helper; it is null before initDatabase and again after
     * onTerminate releases it.
     */
    private static DatabaseHelper mDatebaseHelper = null;

    private void initDatabase() {
        Log.d(TAG, "initDatabase " + PluginUtil.getRootContext());
        // OrmLite's OpenHelperManager counts helper users, so this getHelper call is balanced by
        // the releaseHelper call in onTerminate.
        mDatebaseHelper = OpenHelperManager.getHelper(PluginUtil.getRootContext(), DatabaseHelper.class);
        Log.d(TAG, "mDatebaseHelper " + mDatebaseHelper);
    }

    /**
     * Returns null if initPlugin has not yet opened the database or onTerminate has already
     * released it.
     */
    public static DatabaseHelper getHelper() {
        return mDatebaseHelper;
    }

    /**
     * The map is created here rather than in initPlugin, so the background-install methods work on
     * an instance even before initialisation.
     */
    public StoreUiFacade() {
        mBackgroundInstallApplicationRecoder = new ConcurrentHashMap<String, Object>();
    }

    /**
     * Returns true only when the entry was added; the first entry for a package is kept and later
     * ones are refused rather than replacing it.
     */
    public boolean AppendBackgroundInstallApplication(String aPackageName, Object aInstallInfo) {
        boolean bAppendSuccessfully = false;
        // Null checks come first because ConcurrentHashMap throws on null keys or values; a null
        // name, a null info or an existing key leaves the map unchanged and returns false.
        if ((null != aPackageName) && (null != aInstallInfo) && (!mBackgroundInstallApplicationRecoder.containsKey(aPackageName))) {
            mBackgroundInstallApplicationRecoder.put(aPackageName, aInstallInfo);
            bAppendSuccessfully = true;
        }
        return bAppendSuccessfully;
    }

    /**
     * A null package name returns null without touching the map; with bRemove true the entry is
     * taken out, so a second call for the same package returns null.
     */
    public Object QueryBackgroundInstallApplication(String aPackageName, boolean bRemove) {
        Object QueryResult = null;
        if (null == aPackageName) {
        } else if (bRemove) {
            QueryResult = mBackgroundInstallApplicationRecoder.remove(aPackageName);
        } else {
            QueryResult = mBackgroundInstallApplicationRecoder.get(aPackageName);
        }
        return QueryResult;
    }

    /**
     * Subscribed to ScreenStateEvent by the BusProvider registration in initPlugin. The state is
     * recorded for the Timer task to read, and only state 0 starts the countdown; the task treats
     * 1 as screen on.
     */
    public void onEventMainThread(ScreenStateEvent event) {
        VLog.i("DEBUG","StoreApplication receive ScreenStateEvent:" + event.state);
        screenState = event.state;
        if (event.state == 0) {
            timingKillSelf();
        }
    }


    /**
     * Static so it can be called without an instance; all state it uses is in static volatile
     * fields that the Timer thread also reads and writes.
     */
    public static void timingKillSelf() {
        // Three guards: at least one activity on the stack, a root context present, and no
        // countdown already running. The null-timer check means repeated calls while a countdown
        // is active do nothing.
        if (ActivityStack.getActivityStack().size() != 0
                && PluginUtil.getRootContext() != null && mSuicideTimer == null) {//只在在存在Activity界面且后台退出，按下Home（存在前台Activity，且处于非后台时）的时候进入
            VLog.d("DEBUG", "启动自杀倒计时");
            // The count is reset before scheduling, so each new countdown starts from zero rather
            // than continuing an earlier one.
            mSuicideCount = 0;
            mSuicideTimer = new Timer();
            // Uses a fixed period with the first run after one interval. Example: 60,000 ms × 30
            // ticks means the kill check is reached about 30 minutes after the countdown starts.
            mSuicideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread.
                    mSuicideCount++;
                    VLog.d("DEBUG", "自杀计时：" + (mSuicideCount));
                    // At the limit, the timer is cancelled and cleared first, so a later
                    // timingKillSelf call can start a fresh countdown whatever happens next.
                    if (mSuicideCount >= APP_SUICIDE_COUNT) {
                        mSuicideTimer.cancel();
                        mSuicideTimer = null;
                        // Even at the limit, the process is kept if an activity is on top and the
                        // screen is on; the countdown then simply ends.
                        if (PowerSparer.isTop() && screenState == 1) {//Activity在Top且屏幕点亮时不杀进程
                            return;
                        }

                        VLog.d("DEBUG", "后台自杀了！");
                        // Process teardown is left to GlobalData.destroy, with a reason string.
                        GlobalData.destroy("后台自杀");
                        return;
                    }
                    // Checked on every tick below the limit, so returning to the foreground with
                    // the screen on cancels the countdown within one interval. Clearing the field
                    // lets the next screen-off event start again.
                    if (PowerSparer.isTop() && screenState == 1) {
                        //前台点亮杀死计时刷新
                        VLog.d("DEBUG", "切换到前台，取消自杀");
                        mSuicideTimer.cancel();
                        mSuicideTimer = null;
                    }
                }
            }, APP_SUICIDE_TIMER_INTERVAL, APP_SUICIDE_TIMER_INTERVAL);
        }
    }
    /**
     * Reloads every switch from the default SharedPreferences. A missing key defaults to 0, so on
     * a fresh install every switch reads as on.
     */
    public void UpdateSwitchGeneralConfig() {
        SharedPreferences sp = SharedPreferencesUtils.getDefaultSharedPreferences();
        mAppRunNotifySwitch = sp.getInt("run_notify_switch", 0);
        mAPlusBSwitch = sp.getInt("a_plus_b_switch", 0);
        mNotificationBarSwitch = sp.getInt("notification_bar_switch", 0);
        int j = 0;
        // Index i is stored under key sup_switch_(i+2). Example: i = 0 reads sup_switch_2 and i =
        // 5 reads sup_switch_7, matching the type - 2 mapping in QuerySelfUpdateNotiSwitch.
        for (int i = 0; i < SUP_SWITCH_NUM; i ++) {
            j = i + 2;
            mSupNotiSwitch[i] = sp.getInt("sup_switch_" + j, 0);
        }
    }

    /**
     * Teardown counterpart of initPlugin: it stops the rewards data center and releases the
     * database helper.
     */
    public void onTerminate() {
        try {
            // Destroy is run on the instance for the root context; a WrongThreadException is
            // caught and printed, and the database release below still runs.
            RewardsDataCenter.getInstance(PluginUtil.getRootContext()).Destroy();
        } catch (RewardsDataCenter.WrongThreadException e) {
            e.printStackTrace();
        }
        // The null check stops a second onTerminate from releasing the OrmLite helper twice,
        // because the field is cleared right after the release.
        if (mDatebaseHelper != null) {
            OpenHelperManager.releaseHelper();
            mDatebaseHelper = null;
        }
    }


    /**
     * Order matters: the instance is published first, then data services start, saved environment
     * and switches are read, the embedded APK info is loaded, and finally features and fragments
     * are registered. Each stage has its own try, so a failure in one does not stop the next.
     */
    public void initPlugin(IFeatureRegistry featureRegistry) {

        // Set before anything else, so code reached during the rest of initialisation that calls
        // getInstance, such as the notify dialog path, finds this object.
        mInstance = this;

        // An exception here skips the remaining steps inside this block only, for example the
        // speed timer if initDatabase throws; registration below still proceeds.
        try {
            StoreInfo.initStore(PluginUtil.getRootContext());
            // 初始化数据库
            initDatabase();
            // Configuration is read before the speed-test timer is started.
            ActionSpeedCal.speedCal.getConfigParam();// 初始化速度测试
            ActionSpeedCal.speedCal.startTimer();

            // The rewards data center initialises asynchronously, so it may not be ready when
            // initPlugin returns; the WrongThreadException catch below covers it.
            RewardsDataCenter.AsyncInitRewardsDataCenter(PluginUtil.getRootContext());
        } catch (RewardsDataCenter.WrongThreadException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 采用在SharedPreferences(默认)中保存上一次环境的方法
        try {
            // Device configuration is looked up before Constants are used to build the environment
            // string below.
            Constants.foundDevConfig();
            // 设置当前环境变量,检测环境是否相同,不同则清空目录
            SharedPreferences sp = SharedPreferencesUtils.getDefaultSharedPreferences();
            String env = sp.getString("_Environment_", null);
            // The environment is identified by the protocol value followed by prePath; any change
            // to either counts as a different environment.
            String currEnv = new StringBuilder(String.valueOf(Constants.PEER_COMMPROTOCOL)).append(Constants.prePath).toString();
            VLog.d(TAG ,"THE LAST TIME ENVIRONMENT:" + env);
            // On the first launch no value is saved, so nothing is cleared. A saved value that
            // differs, ignoring case, triggers the clearing step.
            if (env != null && !(env.equalsIgnoreCase(currEnv))) {
                GlobalData.sanitize(null, 6);
                // Blocks the calling thread for 2,000 ms after clearing, before the switches are
                // read and the new environment is saved.
                SystemClock.sleep(2000L);
                VLog.w(TAG,"清空" + Constants.prePath + "目录!");
            }
            {
                // Switches are loaded inside this try, so if anything above throws they keep their
                // defaults of 0, that is all on.
                UpdateSwitchGeneralConfig();
            }
            {
                // The current environment is saved after the comparison, so the next launch
                // compares against this one. commit writes synchronously before initialisation
                // continues.
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("_Environment_", currEnv);
                edit.commit();
            }
        } catch (Exception e) {
        }

        // 取得apkinfo
        InputStream stream = null;
        // Loads an optional asset named apkinfo; if it is missing, the exception is printed and
        // usingEmbeddedApk stays false.
        try {
            stream = StoreInfo.getContext().getAssets().open("apkinfo");

            if ((stream != null) && (stream.available() != 0)) {
                // The buffer is sized from available() and filled with one read call; an empty
                // stream skips parsing altogether.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                String appinfo_str = new String(buffer, "utf-8");
                String appinfo_str1 = appinfo_str.trim();
                // The trimmed text is split on '#'. Example: "path#pkg#12" gives file path "path",
                // package "pkg" and version code 12.
                String[] infos = appinfo_str1.split("#");
                // Any other field count is ignored, which leaves the embedded info unset and the
                // flag false.
                if (3 == infos.length) {
                    // 填充内嵌的AppNode对象
                    StoreUiFacade.embeddedApkInfo.setFilePath(infos[0]);
                    StoreUiFacade.embeddedApkInfo.setPackageName(infos[1]);
                    // If the version is not an integer, parseInt throws after the path and package
                    // were already set, yet usingEmbeddedApk stays false; the flag alone tells
                    // whether the info is complete.
                    StoreUiFacade.embeddedApkInfo.setVersionCode(Integer.parseInt(infos[2]));
                    StoreUiFacade.usingEmbeddedApk = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not reading succeeded, including when open threw and stream is still
            // null.
            AppUtil.closeInputStream(stream);
        }

        // 初始化个人中心
        try {
            // The account data center is initialised after the database and rewards setup above; a
            // WrongThreadException is printed and registration continues.
            AccountDataCenter.getInstance().init();
        } catch (RewardsDataCenter.WrongThreadException e) {
            e.printStackTrace();
        }

        MpGamePluginLogNotify mpGamePluginLogNotify = new MpGamePluginLogNotify();
        // Logging notifications are registered on the registry passed in, but the update listener
        // below goes to the global registry from FeatureRegistryHolder.
        featureRegistry.registerFeature(PluginLogNotify.class, mpGamePluginLogNotify);
        
        FeatureRegistryHolder.getFeatureRegisry().registerFeature(BizPluginUpdateListener.class, new MpGameBizPluginUpdateNotity());

        //eventbus注册监听器
        BusProvider.get().register(this,ScreenStateEvent.class,new Class[0]);

        // The bus subscription just above is what routes ScreenStateEvent to onEventMainThread.
        // Each service interface is then bound to one new implementation object.
        featureRegistry.registerFeature(IMainUIEntrance.class, new MainUIEntrance());
        featureRegistry.registerFeature(IDownloadService.class, new DownloadServiceDelegate());
        featureRegistry.registerFeature(IClickService.class, new ClickServiceImpl());
        featureRegistry.registerFeature(IDialogService.class, new DialogServiceDelegate());
        featureRegistry.registerFeature(IPackageReceiver.class, new PackageReceiverDelegate());
        featureRegistry.registerFeature(IStoreActionReceiver.class, new StoreActionReciverDelegate());
        
        // Each fragment class is paired with a factory that builds a new instance on every call;
        // FGUtil uses the class as the key when it needs a fragment.
        IFragmentInstancePool.IFragmentFactory agreeFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new AgreeFragment();
            }
        };
        // Every registration from here on follows the same pattern: one anonymous factory per
        // fragment class, registered under that class.
        FGUtil.registerFragment(AgreeFragment.class, agreeFragmentFactory);
        IFragmentInstancePool.IFragmentFactory appManagerFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new AppManagerFragment();
            }
        };
        FGUtil.registerFragment(AppManagerFragment.class, appManagerFragmentFactory);
        IFragmentInstancePool.IFragmentFactory appMoveFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new AppMoveFragment();
            }
        };
        FGUtil.registerFragment(AppMoveFragment.class, appMoveFragmentFactory);
        IFragmentInstancePool.IFragmentFactory appSetListFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new AppSetListFragment();
            }
        };
        FGUtil.registerFragment(AppSetListFragment.class, appSetListFragmentFactory);
        IFragmentInstancePool.IFragmentFactory autoRegisterFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new AutoRegisterFragment();
            }
        };
        FGUtil.registerFragment(AutoRegisterFragment.class, autoRegisterFragmentFactory);
        IFragmentInstancePool.IFragmentFactory baseListFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new BaseListFragment();
            }
        };
        FGUtil.registerFragment(BaseListFragment.class, baseListFragmentFactory);
        IFragmentInstancePool.IFragmentFactory detailTabFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new DetailTabFragment();
            }
        };
        FGUtil.registerFragment(DetailTabFragment.class, detailTabFragmentFactory);
        IFragmentInstancePool.IFragmentFactory feedbackFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FeedbackFragment();
            }
        };
        FGUtil.registerFragment(FeedbackFragment.class, feedbackFragmentFactory);
        IFragmentInstancePool.IFragmentFactory feedbackResultFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FeedbackResultFragment();
            }
        };
        FGUtil.registerFragment(FeedbackResultFragment.class, feedbackResultFragmentFactory);
        IFragmentInstancePool.IFragmentFactory feedsFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FeedsFragment();
            }
        };
        FGUtil.registerFragment(FeedsFragment.class, feedsFragmentFactory);
        IFragmentInstancePool.IFragmentFactory findFriendResultFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FindFriendResultFragment();
            }
        };
        FGUtil.registerFragment(FindFriendResultFragment.class, findFriendResultFragmentFactory);
        IFragmentInstancePool.IFragmentFactory findPasswordFragment1Factory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FindPasswordFragment1();
            }
        };
        FGUtil.registerFragment(FindPasswordFragment1.class, findPasswordFragment1Factory);
        IFragmentInstancePool.IFragmentFactory findPasswordFragment2Factory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FindPasswordFragment2();
            }
        };
        FGUtil.registerFragment(FindPasswordFragment2.class, findPasswordFragment2Factory);
        IFragmentInstancePool.IFragmentFactory findPasswordResultFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FindPasswordResultFragment();
            }
        };
        FGUtil.registerFragment(FindPasswordResultFragment.class, findPasswordResultFragmentFactory);
        IFragmentInstancePool.IFragmentFactory friendsFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new FriendsFragment();
            }
        };
        FGUtil.registerFragment(FriendsFragment.class, friendsFragmentFactory);
        IFragmentInstancePool.IFragmentFactory helpFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new HelpFragment();
            }
        };
        FGUtil.registerFragment(HelpFragment.class, helpFragmentFactory);
        IFragmentInstancePool.IFragmentFactory homeTabFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new HomeTabFragment();
            }
        };
        FGUtil.registerFragment(HomeTabFragment.class, homeTabFragmentFactory);
        IFragmentInstancePool.IFragmentFactory identityFragment1Factory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new IdentityFragment1();
            }
        };
        FGUtil.registerFragment(IdentityFragment1.class, identityFragment1Factory);
        IFragmentInstancePool.IFragmentFactory identityFragment2Factory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new IdentityFragment2();
            }
        };
        FGUtil.registerFragment(IdentityFragment2.class, identityFragment2Factory);
        IFragmentInstancePool.IFragmentFactory identitySuccessFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new IdentitySuccessFragment();
            }
        };
        FGUtil.registerFragment(IdentitySuccessFragment.class, identitySuccessFragmentFactory);
        IFragmentInstancePool.IFragmentFactory inviteListFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new InviteListFragment();
            }
        };
        FGUtil.registerFragment(InviteListFragment.class, inviteListFragmentFactory);
        IFragmentInstancePool.IFragmentFactory likeEditFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new LikeEditFragment();
            }
        };
        FGUtil.registerFragment(LikeEditFragment.class, likeEditFragmentFactory);
        IFragmentInstancePool.IFragmentFactory loginFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new LoginFragment();
            }
        };
        FGUtil.registerFragment(LoginFragment.class, loginFragmentFactory);
        IFragmentInstancePool.IFragmentFactory messageCenterFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new MessageCenterFragment();
            }
        };
        FGUtil.registerFragment(MessageCenterFragment.class, messageCenterFragmentFactory);
        IFragmentInstancePool.IFragmentFactory messageDetailFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new MessageDetailFragment();
            }
        };
        FGUtil.registerFragment(MessageDetailFragment.class, messageDetailFragmentFactory);
        IFragmentInstancePool.IFragmentFactory metroSearchFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new MetroSearchFragment();
            }
        };
        FGUtil.registerFragment(MetroSearchFragment.class, metroSearchFragmentFactory);
        IFragmentInstancePool.IFragmentFactory personalInfoEditFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new PersonalInfoEditFragment();
            }
        };
        FGUtil.registerFragment(PersonalInfoEditFragment.class, personalInfoEditFragmentFactory);
        IFragmentInstancePool.IFragmentFactory nickEditFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new NickEditFragment();
            }
        };
        FGUtil.registerFragment(NickEditFragment.class, nickEditFragmentFactory);
        IFragmentInstancePool.IFragmentFactory personalPageFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new PersonalPageFragment();
            }
        };
        FGUtil.registerFragment(PersonalPageFragment.class, personalPageFragmentFactory);
        IFragmentInstancePool.IFragmentFactory phoneRegisterFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new PhoneRegisterFragment();
            }
        };
        FGUtil.registerFragment(PhoneRegisterFragment.class, phoneRegisterFragmentFactory);
        IFragmentInstancePool.IFragmentFactory phoneRegisterFragment2Factory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new PhoneRegisterFragment2();
            }
        };
        FGUtil.registerFragment(PhoneRegisterFragment2.class, phoneRegisterFragment2Factory);
        IFragmentInstancePool.IFragmentFactory previewFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new PreviewFragment();
            }
        };
        FGUtil.registerFragment(PreviewFragment.class, previewFragmentFactory);
        IFragmentInstancePool.IFragmentFactory reBindFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new ReBindFragment();
            }
        };
        FGUtil.registerFragment(ReBindFragment.class, reBindFragmentFactory);
        IFragmentInstancePool.IFragmentFactory registerSuccessFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new RegisterSuccessFragment();
            }
        };
        FGUtil.registerFragment(RegisterSuccessFragment.class, registerSuccessFragmentFactory);
        IFragmentInstancePool.IFragmentFactory resetPasswordFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new ResetPasswordFragment();
            }
        };
        FGUtil.registerFragment(ResetPasswordFragment.class, resetPasswordFragmentFactory);
        IFragmentInstancePool.IFragmentFactory rewardsMissionFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new RewardsMissionFragment();
            }
        };
        FGUtil.registerFragment(RewardsMissionFragment.class, rewardsMissionFragmentFactory);
        IFragmentInstancePool.IFragmentFactory sameGamePlayerFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new SameGamePlayerFragment();
            }
        };
        FGUtil.registerFragment(SameGamePlayerFragment.class, sameGamePlayerFragmentFactory);
        IFragmentInstancePool.IFragmentFactory saySayFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new SaySayFragment();
            }
        };
        FGUtil.registerFragment(SaySayFragment.class, saySayFragmentFactory);
        IFragmentInstancePool.IFragmentFactory selectFriendsFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new SelectFriendsFragment();
            }
        };
        FGUtil.registerFragment(SelectFriendsFragment.class, selectFriendsFragmentFactory);
        IFragmentInstancePool.IFragmentFactory selectGamesFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new SelectGamesFragment();
            }
        };
        FGUtil.registerFragment(SelectGamesFragment.class, selectGamesFragmentFactory);
        IFragmentInstancePool.IFragmentFactory settingsFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new SettingsFragment();
            }
        };
        FGUtil.registerFragment(SettingsFragment.class, settingsFragmentFactory);
        IFragmentInstancePool.IFragmentFactory startPagesFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new StartPagesFragment();
            }
        };
        FGUtil.registerFragment(StartPagesFragment.class, startPagesFragmentFactory);
        IFragmentInstancePool.IFragmentFactory systemMessageFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new SystemMessageFragment();
            }
        };
        FGUtil.registerFragment(SystemMessageFragment.class, systemMessageFragmentFactory);
        IFragmentInstancePool.IFragmentFactory userMainPageFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new UserMainPageFragment();
            }
        };
        FGUtil.registerFragment(UserMainPageFragment.class, userMainPageFragmentFactory);
        IFragmentInstancePool.IFragmentFactory webViewFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new WebViewFragment();
            }
        };
        FGUtil.registerFragment(WebViewFragment.class, webViewFragmentFactory);
        IFragmentInstancePool.IFragmentFactory exchangeFirstFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new ExchangeFirstFragment();
            }
        };
        FGUtil.registerFragment(ExchangeFirstFragment.class, exchangeFirstFragmentFactory);
        IFragmentInstancePool.IFragmentFactory exchangeNextFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new ExchangeNextFragment();
            }
        };
        FGUtil.registerFragment(ExchangeNextFragment.class, exchangeNextFragmentFactory);
        IFragmentInstancePool.IFragmentFactory exchangeObjectFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new ExchangeObjectFragment();
            }
        };
        FGUtil.registerFragment(ExchangeObjectFragment.class, exchangeObjectFragmentFactory);
        IFragmentInstancePool.IFragmentFactory exchangeResultFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new ExchangeResultFragment();
            }
        };
        FGUtil.registerFragment(ExchangeResultFragment.class, exchangeResultFragmentFactory);
        IFragmentInstancePool.IFragmentFactory lotteryCenterFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new LotteryCenterFragment();
            }
        };
        FGUtil.registerFragment(LotteryCenterFragment.class, lotteryCenterFragmentFactory);
        IFragmentInstancePool.IFragmentFactory lotteryDetailFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new LotteryDetailFragment();
            }
        };
        FGUtil.registerFragment(LotteryDetailFragment.class, lotteryDetailFragmentFactory);
        IFragmentInstancePool.IFragmentFactory lotteryListFragmentFactory = new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new LotteryListFragment();
            }
        };
        FGUtil.registerFragment(LotteryListFragment.class, lotteryListFragmentFactory);
        // MyGamesFragment is the one registration that passes an activity type, TRANSPARENT; every
        // other fragment uses FGUtil's two-argument default.
        FGUtil.registerFragment(ActivityType.TRANSPARENT, MyGamesFragment.class, new IFragmentInstancePool.IFragmentFactory() {
            public Fragment getOrCreateFragment() {
                return new MyGamesFragment();
            }
        });
    }

    @Override
    public String getPluginDescription() {
        return "mpgamecenter plugin-ui";
    }

    @Override
    public int getPluginVersion() {
        // Fixed plugin version number reported to the framework.
        return 1;
    }

    /**
     * Returns null rather than an empty array, so callers must handle null.
     */
    @Override
    public FeatureDescription[] getPluginFeatures() {
        return null;
    }

    /**
     * Also returns null, not an empty array.
     */
    @Override
    public FeatureDescription[] getPluginDependences() {
        return null;
    }

    /**
     * Null until initPlugin has run on some instance.
     */
    public static StoreUiFacade getInstance() {
        return mInstance;
    }

    /**
     * Filled from the apkinfo asset during initPlugin; read it only when usingEmbeddedApk is true.
     */
    public static final AppNode embeddedApkInfo = new AppNode();

    /**
     * Set true only after all three apkinfo fields were parsed and stored.
     */
    public static boolean usingEmbeddedApk = false;

    /**
     * Keyed by package name, and concurrent so that append and query calls can come from different
     * threads.
     */
    private final ConcurrentHashMap<String, Object> mBackgroundInstallApplicationRecoder;

    private int mAppRunNotifySwitch = 0; // 弹窗开关，0：开；1：关
    private int mAPlusBSwitch = 0; // a+b开关，0：开；1：关
    /**
     * Index i holds the switch for type i + 2, so index 0 is type 2 and index 5 is type 7.
     */
    private final int[] mSupNotiSwitch = new int[SUP_SWITCH_NUM]; //自更新消息开关，分别对应2到7号类型，0:打开 1:关闭
    /**
     * Same encoding as the other switches: 0 makes QueryNotificationSwitch return true.
     */
    private int mNotificationBarSwitch = 0; //收到消息时是否弹出通知栏

    /**
     * Builds a one-use Handler that captures the install info and result; each broadcast call
     * makes a new one.
     */
    @SuppressLint("HandlerLeak")
    private Handler _InitBackgroundInstallResultNotifyHandler(final AppNode aInfo, final int aResult) {
        // Tied to the main Looper, so handleMessage and the dialog it may show run on the UI
        // thread whichever thread posted the message.
        Handler NotifyHandler = new Handler(Looper.getMainLooper()) {
            // Only an item whose state is 10 is moved to state 4 and reported to DownloadAppList;
            // items in any other state are left unchanged.
            private void OnInstalledFailed(final AppNode aDownloadInfo) {
                if (10 == aInfo.getState()) {
                    aDownloadInfo.setState(4);
                    DownloadAppList aAppList = DownloadAppList.getInstance();
                    if (null != aAppList) {
                        // The change is pushed to the shared download list when that instance
                        // exists; a null list means only the node itself was updated.
                        aAppList.modifyStatus(aDownloadInfo, true);
                    }
                }
            }

            // The listener launches the app only for the dialog's confirm button id; any other
            // click just dismisses the dialog.
            private NotifyDialog.NotifyDialogKeyListener InitNotifyDialogKeyListener(final AppNode aDownloadInfo) {
                NotifyDialog.NotifyDialogKeyListener listener = new NotifyDialog.NotifyDialogKeyListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                            AppUtil.startApp(aDownloadInfo);
                        }

                        // The dialog is found through the clicked view's tag; if the tag is
                        // missing or of another type, nothing is dismissed.
                        Object dialog = v.getTag();
                        if ((null != dialog) && (dialog instanceof NotifyDialog)) {
                            ((NotifyDialog) dialog).dismiss();
                        }
                    }

                    // Returns false for every key.
                    @Override
                    public boolean onKey(int which, int keyCode, KeyEvent event) {
                        return false;
                    }
                };
                return listener;
            }

            // Returns null when the facade instance, a top activity, the root resources or the
            // formatted message is missing, and no dialog is then shown.
            private NotifyDialog InitNotifyDialog(final AppNode aDownloadInfo, final NotifyDialog.NotifyDialogKeyListener aNotifyDialogKeyListener) {
                NotifyDialog dialog = null;
                StoreUiFacade aApp = StoreUiFacade.getInstance();
                if (null != aApp) {
                    // The dialog is attached to whichever activity is on top of the stack when the
                    // message is handled.
                    Activity TopActivity = (Activity) ActivityStack.getActivityStack().peek();
                    if (null != TopActivity) {
                        Resources r = PluginUtil.getRootContext().getResources();
                        if (null != r) {
                            String sQuery = TopActivity.getString(R.string.install_finish_start_query);
                            if (null != sQuery) {
                                // The install_finish_start_query string is formatted with the app
                                // name; it is read from the top activity, not from the root
                                // resources fetched above.
                                sQuery = String.format(sQuery, aDownloadInfo.getName());
                                if (null != sQuery) {
                                    dialog = NotifyDialog.createNotifyDialog(TopActivity, -1, aNotifyDialogKeyListener, sQuery);
                                }
                            }
                        }
                    }
                }
                return dialog;
            }

            // Shows the launch prompt only when both the listener and the dialog could be built.
            private void OnInstalledSuccessed(final AppNode aDownloadInfo) {
                NotifyDialog.NotifyDialogKeyListener Listener = InitNotifyDialogKeyListener(aDownloadInfo);
                if (null != Listener) {
                    NotifyDialog dialog = InitNotifyDialog(aDownloadInfo, Listener);
                    if (null != dialog) {
                        dialog.show();
                    }
                }
            }

            // Every message takes the same path, since the outcome comes from the captured result
            // rather than the message contents.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only -1 counts as failure; every other result value, 0 or any positive code, is
                // handled as success.
                if (-1 == aResult) {
                    OnInstalledFailed(aInfo);
                } else {
                    OnInstalledSuccessed(aInfo);
                }
            }

        };
        return NotifyHandler;
    }

    /**
     * May be called from any thread; the work is moved to the main thread by posting an empty
     * message to a fresh handler.
     */
    public void BroadcastBackgroundInstallResultNotify(String aPackageName, AppNode aInfo, int aResult) {
        Handler NotifyHandler = _InitBackgroundInstallResultNotifyHandler(aInfo, aResult);
        if (null != NotifyHandler) {
            // The message carries no data, since the handler already holds the node and the
            // result.
            Message msg = NotifyHandler.obtainMessage();
            NotifyHandler.sendMessage(msg);
        }
    }

    /**
     * The countdown ends after this many ticks, 30, each one interval apart.
     */
    protected static final int APP_SUICIDE_COUNT = 30;//自杀计数上限，每个计时间隔加一
    /**
     * 60 × 1000 = 60,000 ms, so one tick per minute.
     */
    protected static final int APP_SUICIDE_TIMER_INTERVAL = 60 * 1000;//自杀计时间隔，当离开前台进入后台时启动
    /**
     * A null value means no countdown is running; timingKillSelf only starts one when this is
     * null, and the task clears it when it cancels.
     */
    private static volatile Timer mSuicideTimer = null;//后台杀死自己的计时器，每分钟计数一次，到达上限杀死自己，如果在这之前回到前台了，则取消计时
    /**
     * Written by the Timer thread on each tick and reset to 0 when a new countdown starts.
     */
    protected static volatile int mSuicideCount = 0;

    /**
     * Starts at 1, treated by the countdown as screen on; onEventMainThread overwrites it with
     * each event's state.
     */
    private static volatile int screenState = 1;

    /**
     * Callback type with one method that receives a boolean flag.
     */
    public interface OnSdcardChangeListener {
        public void onSdcardChangeEnable(boolean Enable);
    }
}
