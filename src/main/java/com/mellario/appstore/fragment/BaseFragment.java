/*
 * Gives every store screen a fragment base that mirrors activity helpers (finish, getIntent,
 * showDialog, keyboard control) on top of the hosting FragmentActivity and maps numeric dialog
 * codes to dialogs. showDialog(int) builds the dialog for a code and passes it through
 * onPrepareDialog, which fills in text from the current info or mMessage. It then wraps the dialog
 * in a MyDialogFragment shown under the tag "dialog_tag"; listeners close it through
 * dismissDialog/removeDialog or by looking that tag up. Orientation is kept in mOrientation, and
 * each real change updates shared grid counts and notifies the registered listeners. The overloads
 * of showDialog store their AppNode, GameMessage or PushBean argument first, because the
 * code-based dispatch reads those fields.
 */
package com.mellario.appstore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.appstore.Dialog.MyDialogFragment;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.baseapi.event.FrameLoadFailEvent;
import com.mellario.appstore.business.FrameControl;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.common.PopupWindowUtil;
import com.mellario.appstore.common.PowerSparer;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.TestNet;
import com.mellario.appstore.common.ToastUtil;
import com.mellario.appstore.data.SelfUpdateInfo;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.database.GameMessage;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.notification.BaseNotification;
import com.mellario.appstore.push.PushBean;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.RemindDialog;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.IBackPressedListener;
import com.mellario.plugin.api.IOptionsMenuListener;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements TabHost.OnTabChangeListener,
        IBackPressedListener, IOptionsMenuListener {
    /**
     * Cleared in onStart on every start; nothing in this class sets it to true.
     */
    public boolean isHomeJsonSend = false;

    /**
     * These four static getters each return a fixed key literal, so all callers share one spelling
     * of the extra keys.
     */
    public static String getTabNameStr() {
        return "Activity.tabname";
    }

    public static String getListIDStr() {
        return "Activity.itemid";
    }

    public static String getPathStr() {
        return "Activity.path";
    }

    public static String getRecommedStr() {
        return "Activity.recommed";
    }

    /**
     * Seeded from Config.getOrientation() in onCreate, then changed by onConfigurationChanged,
     * onResume and setOrientation; onOrientationChanged compares it with
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    private int mOrientation;

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Fetched lazily from the activity by the first call to hideKeyBoard or showKeyBoard, then
     * reused.
     */
    private InputMethodManager imm;
    /**
     * Starts empty; set directly or with the intent prefix by setBasePathWithPre, and passed to
     * onExit when the exit dialog is confirmed.
     */
    protected String mFirstPath = "";

    /**
     * Requires an attached activity; it hides only when some view holds focus and the input method
     * reports itself active, otherwise it does nothing.
     */
    public void hideKeyBoard() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
            }
        }
    }

    public String getBasePath() {
        return mFirstPath;
    }

    public void setBasePath(String path) {
        mFirstPath = path;
    }

    /**
     * Prefixes the launching intent's "path" extra with a colon separator; for example extra
     * "home" and path "detail" give "home:detail", while a missing or empty extra gives just
     * "detail".
     */
    public void setBasePathWithPre(String path) {
        String entryPath = getActivity().getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(entryPath)) {
            entryPath = "";
        } else {
            entryPath += ":";
        }
        this.mFirstPath = entryPath + path;
    }

    /**
     * A null argument falls back to the activity's focused view; if neither exists, no keyboard is
     * requested.
     */
    public void showKeyBoard(View focus) {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (focus == null) {
            focus = getActivity().getCurrentFocus();
        }
        if (focus != null) {
            imm.showSoftInput(focus, 2);
        }
    }

    /**
     * Back finishes the whole hosting activity instead of popping only this fragment.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Inflated without a parent, so the caller decides where the view is attached.
     */
    protected View buildLoadingView() {
        ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater()
                .inflate(R.layout.load, null);
        // One full turn pivoting on the view's own centre (0.5 of width and height), five seconds
        // per turn, repeating forever at constant speed.
        RotateAnimation rAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rAnimation.setDuration(5000);
        rAnimation.setRepeatCount(Animation.INFINITE);// 设置动画执行次数
        rAnimation.setInterpolator(new LinearInterpolator());// 匀速转动
        return viewGroup;

    }

    /**
     * Uses the context field set in onCreate, so it can only be called after onCreate; null or
     * empty text falls back to the noupdateapp string.
     */
    protected View buildEmptyView(String text) {
        TextView v = new TextView(context);
        if (TextUtils.isEmpty(text)) {
            v.setText(R.string.noupdateapp);
        } else {
            v.setText(text);
        }
        v.setGravity(17);
        v.setTextSize(18);
        return v;
    }

    /**
     * onOrientationChanged runs only when the orientation value really differs, while
     * TestNet.onCancel runs on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 界面旋转
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            onOrientationChanged();
        }
        TestNet.onCancel();
    }

    public String getShareMsg(AppNode info) {
        StringBuilder sBuilder = new StringBuilder();
        if (!Constants.PEER_DOWNLOADAPK.startsWith("http://")) {
            sBuilder.append("http://");
        }
        sBuilder.append(Constants.PEER_DOWNLOADAPK);
        sBuilder.append("/apk");
        sBuilder.append("/");
        sBuilder.append(info.getAppid());
        sBuilder.append("/");
        sBuilder.append(info.getVersionCode());
        String msg = this.getString(R.string.share_content, info.getName(),
                sBuilder.toString());
        return msg;
    }

    /**
     * Attaches a fixed file under external storage as EXTRA_STREAM to the given intent.
     */
    void appendix(Intent intent) {
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment
                .getExternalStorageDirectory() + "/360/safe.apk")));
    }

    public void setOrientation(int i) {
        mOrientation = i;
    }

    /**
     * Set to the hosting activity in onCreate; every dialog builder here uses it.
     */
    public Context context;
    /**
     * Last NotifyDialog seen by onPrepareDialog; it receives prepared text, is resized on
     * orientation change and is dismissed in onDestroy.
     */
    protected NotifyDialog dialog;
    private RemindDialog mRemindDialog;
    /**
     * Target app for dialog codes that read info; it stays set until the next showDialog(int,
     * AppNode) call replaces it.
     */
    protected AppNode info;
    protected GameMessage mMessage;

    /**
     * Must be used instead of showDialog(int) for codes 2, 9, 10, 11, 26 and 27, since their
     * builders and onPrepareDialog read this field.
     */
    public void showDialog(int what, AppNode info) {
        this.info = info;
        showDialog(what);
    }

    /**
     * Code 29 reads mMessage both when building the RemindDialog and in onPrepareDialog.
     */
    public void showDialog(int what, GameMessage message) {
        mMessage = message;
        showDialog(what);
    }

    /**
     * Guarded by the static pushIsShowed flag, so only the first push dialog in the process is
     * shown; nothing here resets the flag, and later calls are ignored.
     */
    public void showDialog(int what, PushBean pushBean) {
        if (!pushIsShowed) {
            pushIsShowed = true;
            BaseFragment.pushBean = pushBean;
            showDialog(what);
        }
    }

    public void showToast(int textId) {
        ToastUtil.showToast(getString(textId), Toast.LENGTH_SHORT);
    }

    /**
     * Captured in onCreate; showDialog shows its fragments on this manager, so showDialog needs
     * onCreate to have run.
     */
    FragmentManager fm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        fm = getActivity().getSupportFragmentManager();
        mOrientation = Config.getOrientation();
        getActivity().getIntent().getIntExtra("index", -1);
        // Enables the options-menu callbacks below for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the code 17 dialog; the checkbox is hidden when found, so the settings branches
     * depend only on its state as inflated.
     */
    private NotifyDialog buildAutoDownloadDialog(final int what) {
        View mAskView = LayoutInflater.from(context).inflate(
                R.layout.net_note, null);
        TextView mAutoLabel = (TextView) mAskView.findViewById(R.id.note_text);
        mAutoLabel.setText(R.string.auto_download_text);
        final CheckBox mNetAskCheckBox = (CheckBox) mAskView.findViewById(R.id.netAsk);
        if (mNetAskCheckBox != null) {
            mNetAskCheckBox.setVisibility(View.GONE);
            mAutoLabel.setPadding(0, 15, 0, 15);
        }
        mNetAskCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The stored "auto_down_ask" flag is the inverse of the box: checked
                        // stores false, unchecked stores true.
                        SharedPreferences tShare = SettingData
                                .getDefaultSharedPreferences();
                        SharedPreferences.Editor tEdit = tShare.edit();
                        if (isChecked)
                            tEdit.putBoolean("auto_down_ask",
                                    false);
                        else
                            tEdit.putBoolean("auto_down_ask",
                                    true);
                        tEdit.commit();

                    }
                });
        NotifyDialog temp = NotifyDialog.createNotifyDialog(context, what,
                new NotifyDialog.NotifyDialogKeyListener() {

                    private void dismiss() {
                        try {
                            dismissDialog(what);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onClick(View v) {
                        boolean isChecked = mNetAskCheckBox.isChecked();
                        // On confirm with the box checked, connection state 1 maps downloadSetting
                        // to "3" and state 2 maps it to "2", while any other state leaves it
                        // unchanged; all downloads are started whether or not the box is checked.
                        if (v.getId() == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                            if (isChecked)
                                switch (HttpUtil.connectState) {
                                    case 1:
                                        SettingData.downloadSetting = "3";
                                        break;
                                    case 2:
                                        SettingData.downloadSetting = "2";
                                        break;
                                }
                            context.startService(DownloadHelper
                                    .newStartAllDownloadIntent());
                        } else {
                            // A checked box on any other button sets the setting to "0".
                            if (isChecked)
                                SettingData.downloadSetting = "0";
                        }
                        // The setting is persisted under "auto_down_sets" only when the box is
                        // checked, so an unchecked choice affects only the current session's
                        // downloads.
                        if (isChecked) {
                            SharedPreferences tShare = SettingData
                                    .getDefaultSharedPreferences();
                            SharedPreferences.Editor tEdit = tShare.edit();
                            tEdit.putString(
                                    "auto_down_sets",
                                    SettingData.downloadSetting);
                            tEdit.commit();
                        }
                        dismiss();
                    }

                    @Override
                    public boolean onKey(int which, int keyCode, KeyEvent event) {
                        // Back with the box checked behaves like declining and persists "0"; the
                        // key is consumed so it does not also close the screen, and other keys
                        // pass through.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (mNetAskCheckBox.isChecked()) {
                                SettingData.downloadSetting = "0";
                                SharedPreferences tShare = SettingData
                                        .getDefaultSharedPreferences();
                                SharedPreferences.Editor tEdit = tShare.edit();
                                tEdit.putString(
                                        "auto_down_sets",
                                        SettingData.downloadSetting);
                                tEdit.commit();
                            }
                            dismiss();
                            return true;
                        }
                        return false;
                    }
                }, mAskView, null, false);
        return temp;
    }

    /**
     * Also removes the hosting activity from the plugin ActivityStack, so the stack drops it once
     * this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        ActivityStack.getActivityStack().remove(getActivity());
    }

    /**
     * Refreshes static screen globals shared across screens: width and height from Config, and the
     * recommend grid count, 10 in landscape and 8 otherwise.
     */
    protected void onOrientationChanged() {
        PhoneInfo.width = Config.getWidth();
        PhoneInfo.height = Config.getHeight();
        boolean isLandscape = mOrientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            Constants.COUNT_GRID_RECOMMAND = 10;
        } else {
            Constants.COUNT_GRID_RECOMMAND = 8;
        }
        // Lets an open NotifyDialog re-layout for the new size before the listeners run.
        if (dialog != null) {
            dialog.setP();
        }
        // Listeners run in registration order; one added twice is called twice.
        for (Screen.OnConfigurationChangedListener configer : mOnConfigurationChangedListeners) {
            configer.onConfigurationChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TestNet.onCancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared again at the end of onResume(boolean), so isStop() reports whether the fragment
        // is between stop and that resume call.
        mStop = true;
        PowerSparer.checkSpareable();
    }

    private boolean mStop;

    public boolean isStop() {
        return mStop;
    }

    /**
     * Static, so the one-push-dialog rule and the stored bean are shared by all instances.
     */
    private static boolean pushIsShowed = false;
    private static PushBean pushBean;

    /**
     * Keeps a NotifyDialog in this.dialog and a RemindDialog in mRemindDialog, then derives the
     * message for the code; any text is applied only through this.dialog.
     */
    protected void onPrepareDialog(int what, Dialog dialog) {
        CharSequence text = null;
        String sure_text = null;
        if (dialog instanceof NotifyDialog) {
            this.dialog = (NotifyDialog) dialog;
            this.dialog.setP();
        } else if (dialog instanceof RemindDialog) {
            mRemindDialog = (RemindDialog) dialog;
        }

        switch (what) {
            case 1:
                text = getString(R.string.sureDelete);
                break;
            // Code 2 needs info set and branches on its state: 1 builds the update message, 4, -1
            // and the rest each pick a fixed string.
            case 2:
                int state = info.getState();
                if (state == 1) {
                    // An empty feature text is replaced in info itself, so the default also
                    // remains for later readers.
                    if (TextUtils.isEmpty(info.getNewFeature())) {
                        info.setNewFeature(getString(R.string.marketSelfUpdata));
                    }
                    sure_text = getString(R.string.update);
                    // Feature newlines become HTML breaks, for example "a\nb" renders as "a<br>b",
                    // under the check and new-changes headings.
                    text = Html
                            .fromHtml("<small>"
                                    + getResources().getString(
                                    R.string.marketUpdataCheck)
                                    + "</small><br><br><small>"
                                    + getResources()
                                    .getString(R.string.newCh)
                                    + ":</small><br> <small>"
                                    + info.getNewFeature().replaceAll("\n",
                                    "<br>") + "</small>");
                    // Left-aligns the multi-line update text, which only state 1 produces.
                    if (this.dialog != null) {
                        this.dialog.setTextViewGravity(Gravity.LEFT
                                | Gravity.CENTER_VERTICAL);
                    }
                } else if (state == 4) {
                    text = getString(R.string.marketDownloaded);
                } else if (state == -1) {
                    text = getString(R.string.marketDownloading);
                } else {
                    text = getString(R.string.marketPause);
                }
                break;
            // Relies on mRemindDialog having been set above, which happens when showDialog builds
            // a RemindDialog for code 29.
            case 29:
                if (mMessage != null)
                    mRemindDialog.update(mMessage);
                break;
            default:
                break;
        }
        if (this.dialog != null) {
            if (text != null) {
                this.dialog.setText(text);
            }
            if (sure_text != null) {
                this.dialog.setLeft(sure_text);
            }
        }
    }

    /**
     * Overloads rather than overrides Fragment.onResume(), so it runs only when a subclass calls
     * it; it calls super.onResume() itself.
     */
    protected void onResume(boolean check) {
        super.onResume();
        PowerSparer.release();
        // Closes any popup left open by PopupWindowUtil and clears the shared reference so it is
        // not dismissed twice.
        if (PopupWindowUtil.popupWindow != null) {
            PopupWindowUtil.popupWindow.dismiss();
            PopupWindowUtil.popupWindow = null;
        }
        // With check set and no tabs loaded, it forwards the "Entry" and "Entry_Data" extras in a
        // FrameLoadFailEvent, finishes the activity and returns before the rest of the resume
        // steps.
        if (check) {
            int tabCount = FrameControl.getInstance().getTabCount();
            if (0 == tabCount) {
                Intent aIntent = getIntent();
                Intent intent = new Intent();
                String sEntry = aIntent.getStringExtra("Entry");
                if (null != sEntry) {
                    intent.putExtra("Entry", sEntry);
                }
                byte[] bEntryData = aIntent
                        .getByteArrayExtra("Entry_Data");
                if (null != bEntryData) {
                    intent.putExtra("Entry_Data", bEntryData);
                }
                EventBus.getDefault().post(new FrameLoadFailEvent(intent));
                finish();
                return;
            }
        }
        // Requests portrait and then nosensor; the second request replaces the first as the
        // activity's requested orientation.
        if (SettingData.isPortraitLock) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        // XOR with 3 swaps the two orientation values: 1 becomes 2 and 2 becomes 1.
        if (Config.checkOrientationChanged(mOrientation)) {
            // 在横屏与竖屏之间切换
            mOrientation = mOrientation ^ (1 | 2);
            onOrientationChanged();
        }
        mStop = false;
        // Runs on each resume after mStop is cleared, so a pending self-update notice can appear
        // whenever this screen returns.
        SelfUpdateInfo.getInstance().checkAndShowNotifyDialog(this);
    }

    /**
     * Builds the code 12 dialog: confirm dismisses and then exits with the base path, while back
     * dismisses but returns false so the key is not consumed.
     */
    private NotifyDialog createExtranceDialog() {
        return NotifyDialog.createNotifyDialog(context,
                12, new NotifyDialog.NotifyDialogKeyListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            dismissDialog(12);
                        } catch (Exception e) {

                        }
                        if (NotifyDialog.DIALOG_SURE_BUTTON_ID == v
                                .getId()) {
                            onExit(true, getBasePath());
                        }

                    }

                    @Override
                    public boolean onKey(int which, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            try {
                                dismissDialog(12);
                            } catch (Exception e) {

                            }
                        }
                        return false;
                    }
                }, getString(R.string.exit_text));
    }

    /**
     * 显示设置界面
     */
    protected void jumpSettingView() {
        FGUtil.launchActivity(context, new Intent(), SettingsFragment.class.getCanonicalName());
    }

    /**
     * Clears all notifications first; true calls GlobalData.undoubtedExit and false calls
     * GlobalData.destroy, and this class only calls it with true.
     */
    private void onExit(boolean intent, String aPath) {
        /**
         * 清除通知栏
         */
        BaseNotification.cancelAll();
        if (intent) {
            GlobalData.undoubtedExit(aPath);
        } else {
            GlobalData.destroy(aPath);
        }
    }

    /**
     * Only grows: nulls are skipped, duplicates are kept, and no removal method exists, so
     * listeners live as long as this fragment.
     */
    private final List<Screen.OnConfigurationChangedListener> mOnConfigurationChangedListeners = new ArrayList<Screen.OnConfigurationChangedListener>();

    public void addOnConfigurationChangedListener(
            Screen.OnConfigurationChangedListener onConfigurationChangedListener) {
        if (onConfigurationChangedListener != null)
            mOnConfigurationChangedListeners.add(onConfigurationChangedListener);
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        jumpSettingView();
    }

    private boolean _editMode = false;

    public boolean isEditMode() {
        return _editMode;
    }

    /**
     * Returns true only on the change from off to on; a second request while on returns false and
     * changes nothing.
     */
    public boolean requestEditMode() {
        if (_editMode)
            return false;
        else
            _editMode = true;
        return true;
    }

    /**
     * Returns true only when edit mode was on and is now turned off.
     */
    public boolean invalidEditMode() {
        boolean invalided = false;
        if (_editMode) {
            _editMode = false;
            invalided = true;
        }
        return invalided;
    }

    /**
     * Static, so it holds the activity it is given instead of this fragment, and dismisses the
     * dialog by the shared "dialog_tag" lookup.
     */
    private static class ApkOperatorListener implements NotifyDialog.NotifyDialogKeyListener {

        int what;
        Activity activity;
        AppNode info;

        ApkOperatorListener(AppNode info, Activity activity, int what) {
            this.info = info;
            this.activity = activity;
            this.what = what;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the confirm button acts: code 9 marks the app state -1, updates the download
            // list and starts its download; 10 records it in sigSameMap by package and uninstalls;
            // 11 launches the install intent.
            if (id == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                switch (what) {
                    case 9:
                        info.setState(-1);
                        DownloadAppList.getInstance().modifyStatus(info, true);
                        activity.startService(DownloadHelper
                                .newIntent(info));
                        break;
                    case 10:
                        Constants.sigSameMap.put(info.getPackageName(), info);
                        AppUtil.uninstall(activity, info);
                        break;
                    case 11:
                        activity.startActivity(AppUtil.buildInstallIntent(info));
                        break;
                    default:
                        break;
                }
            }
            exit();
        }

        /**
         * Assumes the activity is a FragmentActivity; any failure in the cast or lookup is
         * swallowed, so a missing dialog is ignored.
         */
        private void exit() {
            try {
                Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager()
                        .findFragmentByTag("dialog_tag");
                if (shown instanceof DialogFragment) {
                    ((DialogFragment) shown).dismiss();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public boolean onKey(int which, int keyCode, KeyEvent event) {
            // Back closes the dialog but returns false, leaving the key event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exit();
            }
            return false;
        }
    }

    /**
     * Codes 9, 10, 11, 26 and 27 read info and 29 reads mMessage, so the matching field must be
     * set first. Codes not listed share the default dialog.
     */
    public void showDialog(final int what) {
        Dialog dialog = null;
        switch (what) {
            case 9:
                ApkOperatorListener listeners = new ApkOperatorListener(info,
                        getActivity(), what);
                dialog = NotifyDialog.createNotifyDialog(context, what,
                        listeners, getString(R.string.installfilenotexist));
                break;
            case 10:
                ApkOperatorListener sameSignListener = new ApkOperatorListener(
                        info, getActivity(), what);
                dialog = NotifyDialog.createNotifyDialog(context, what,
                        sameSignListener, getString(R.string.sameSignature));
                break;

            case 11:
                ApkOperatorListener sameUninstall = new ApkOperatorListener(
                        info, getActivity(), what);
                dialog = NotifyDialog.createNotifyDialog(context, what,
                        sameUninstall, getString(R.string.sameSignatureUnintalled));
                break;
            // Code 27 confirm looks the app up in the update list by package and downloads only
            // when it has no ignored version and AppUtil.canDownload() allows it; the other button
            // starts the installed app.
            case 27:
                dialog = NotifyDialog.createNotifyDialog(context, what,
                        new NotifyDialog.NotifyDialogKeyListener() {

                            @Override
                            public void onClick(View v) {
                                final int id = v.getId();
                                if (id == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                                    AppNode appNode = UpdateAppList.getInstance()
                                            .get(info.getPackageName());
                                    // With no update entry, it returns before exit(), so the
                                    // dialog stays open.
                                    if (appNode == null) {
                                        return;
                                    }
                                    if ((appNode.getIgnoreVersion() <= 0)
                                            && AppUtil.canDownload()
                                            ) {
                                        context.startService(DownloadHelper
                                                .newIntent(appNode));
                                    }
                                } else {
                                    AppUtil.startApp(info);
                                }
                                exit();
                            }

                            private void exit() {
                                try {
                                    // Dismisses the current dialog fragment and then clears the
                                    // reference.
                                    dismissDialog(what);
                                    removeDialog(what);
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public boolean onKey(int which, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    exit();
                                }
                                return false;
                            }

                        }, getString(R.string.update), getString(R.string.start),
                        getString(R.string.ask_update));
                break;
            // Code 26 confirm uninstalls info; the prompt text is built from the app name.
            case 26:
                dialog = NotifyDialog.createNotifyDialog(context, what,
                        new NotifyDialog.NotifyDialogKeyListener() {

                            @Override
                            public void onClick(View v) {
                                final int id = v.getId();
                                if (id == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                                    AppUtil.uninstall(context, info);
                                }
                                exit();
                            }

                            private void exit() {
                                try {
                                    dismissDialog(what);
                                    removeDialog(what);
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public boolean onKey(int which, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    exit();
                                }
                                return false;
                            }
                        }, "确定卸载" + info.getName() +"吗？");
                break;

            // Code 13 shows the about layout with the store version name and passes no key
            // listener.
            case 13:
                View centerView = getActivity().getLayoutInflater().inflate(
                        R.layout.about, null);
                TextView versionName = (TextView) centerView
                        .findViewById(R.id.versionCode);
                versionName.setText(StoreInfo.getVersionName());
                dialog = NotifyDialog.createNotifyDialog(context, what, null,
                        centerView, getString(R.string.about));
                break;
            case 12:
                dialog = createExtranceDialog();
                break;
            case 17:
                dialog = buildAutoDownloadDialog(what);
                break;
            case 29:
                dialog = new RemindDialog(context, mMessage);
                break;
            default:
                dialog = NotifyDialog.createNotifyDialog(context, what,
                        new NotifyDialog.NotifyDialogKeyListener() {

                            @Override
                            public void onClick(View v) {
                                final int id = v.getId();
                                if (id == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                                    int actionType = 1;
                                    switch (what) {
                                        // Code 1 saves the previous state before setting state 8,
                                        // then hands the app to the download service.
                                        case 1:
                                            info.saveLastState();
                                            info.setState(8);
                                            context.startService(DownloadHelper
                                                    .newIntent(info));
                                            break;
                                        case 2:
                                            // Code 2 branches on state: 1 or 5 becomes 5 and
                                            // starts a download, 4 installs and logs action 4, -1
                                            // does nothing, and any other state becomes -1 and
                                            // starts a download; every branch then logs with the
                                            // resulting action type.
                                            int state = info.getState();
                                            if (state == 1
                                                    || state == 5) {
                                                info.setState(5);
                                                AppUtil.startOneDownload(info);
                                            } else if (state == 4) {
                                                actionType = 4;
                                                AppUtil.installApk(info, context);
                                            } else if (state == -1) {
                                                // 已在下载中
                                            } else {
                                                info.setState(-1);
                                                AppUtil.startOneDownload(info);
                                            }
                                            ActionLogger.buildSelfUpdateJSONObject(
                                                    "设置:检查更新", actionType,
                                                    0, 0, info.getAppid(),
                                                    info.getVersionCode());
                                            break;
                                        // Code 3 asks the download service to delete everything.
                                        case 3:
                                            context.startService(DownloadHelper
                                                    .newDeleteAllIntent());
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (id == NotifyDialog.DIALOG_CANL_BUTTON_ID) {
                                    // Cancel on code 2 logs action 2, or 5 when the app state is
                                    // 4.
                                    switch (what) {
                                        case 2:
                                            int actionType = 2;
                                            if (4 == info
                                                    .getState()) {
                                                actionType = 5;
                                            }
                                            ActionLogger
                                                    .buildSelfUpdateJSONObject(
                                                            "设置:检查更新",
                                                            actionType, 0, 0,
                                                            info.getAppid(),
                                                            info.getVersionCode());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                exit();
                            }

                            @Override
                            public boolean onKey(int which, int keyCode,
                                                 KeyEvent event) {
                                // Back on code 2 logs action 3, or 6 when the state is 4; back is
                                // consumed for every default code.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (2 == what) {
                                        int actionType = 3;
                                        if (4 == info
                                                .getState()) {
                                            actionType = 6;
                                        }
                                        ActionLogger.buildSelfUpdateJSONObject(
                                                "设置:检查更新", actionType, 0, 0,
                                                info.getAppid(),
                                                info.getVersionCode());
                                    }
                                    exit();
                                    return true;
                                }
                                return false;
                            }

                            private void exit() {
                                try {
                                    dismissDialog(what);
                                    removeDialog(what);
                                } catch (Exception e) {

                                }
                            }

                        }, null, null, null);
                break;
        }
        // Prepared before wrapping, so the text and the cached dialog fields are in place when the
        // fragment is shown.
        onPrepareDialog(what, dialog);
        nowDialogFragment = new MyDialogFragment(dialog);
        // Shown under "dialog_tag", the same tag ApkOperatorListener uses to find and dismiss it.
        nowDialogFragment.show(fm, "dialog_tag");
    }

    /**
     * Only the latest shown dialog is tracked; each showDialog call overwrites it.
     */
    DialogFragment nowDialogFragment = null;

    /**
     * The code argument is ignored; whichever dialog fragment is current gets dismissed.
     */
    public void dismissDialog(final int what) {
        if (nowDialogFragment != null) {
            nowDialogFragment.dismiss();
        }
    }

    /**
     * Only drops the reference, so a later dismissDialog does nothing until another dialog is
     * shown.
     */
    public void removeDialog(final int what) {
        nowDialogFragment = null;
    }

    /**
     * This helper and those below delegate to getActivity(), so they all need the fragment to be
     * attached.
     */
    LayoutInflater getLayoutInflater() {
        return getActivity().getLayoutInflater();
    }

    Object getSystemService(String tag) {
        return getActivity().getSystemService(tag);
    }


    public void finish() {
        getActivity().finish();
    }

    public Intent getIntent() {
        return getActivity().getIntent();
    }

    public boolean isFinishing() {
        return getActivity().isFinishing();
    }

    @Override
    public void onStart() {
        // Reset before the superclass start runs, so the flag is false for the whole started
        // period.
        isHomeJsonSend = false;
        super.onStart();
    }
}
