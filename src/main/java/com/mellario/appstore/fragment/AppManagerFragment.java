/*
 * Runs a two-tab manager screen: installed games (LocalGameView) on tab 0 and downloads
 * (DownloadListView) on tab 1, whose title carries the download count. The fragment registers with
 * the event bus in onCreate and unregisters in onDestroy, and each DataChangedEvent refreshes that
 * title and both views. An update-all right button appears on tab 0 when updates exist and is
 * hidden on tab 1. onResume reloads installed and download data when it is invalid, and it reads
 * intent extras and stored preferences to pick the entry tab.
 */
package com.mellario.appstore.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.appstore.Dialog.MyDialogFragment;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.Init;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.download.DatabaseManager;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.widgets.DownloadListView;
import com.mellario.appstore.widgets.LocalGameView;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.opensky.androidho.ui.R;

public class AppManagerFragment extends AnimTabFragment {
    /**
     * Views returned by createTitleView for the downloads tab; element 0 is searched for the title
     * TextView whenever the count changes.
     */
    private View[] dlTitleView;
    private DownloadListView dlManagerView;
    private LocalGameView gameManagerView;
    /**
     * Copy of context taken in onCreate.
     */
    Context _context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super must run first because it creates the screen and menu bar that getTabSpec uses.
        // The tabs are added in order, giving installed index 0 and downloads index 1, which
        // onScreenChanged relies on.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initTitle(R.string.mygames);
        gameManagerView = new LocalGameView(context);
        dlManagerView = new DownloadListView(context);
        getTabSpec().addTab(AppUtil.createTitleView(context, getResources().getString(R.string.installedlist)))
                .addContent(gameManagerView);
        String dlTitle = getResources().getString(R.string.downloading);
        int size = DownloadAppList.getInstance().size();
        // 3 downloads appends "(3)"; zero leaves the plain title.
        if (size > 0) {
            dlTitle += "(" + size + ")";
        }
        dlTitleView = AppUtil.createTitleView(context, dlTitle);

        getTabSpec().addTab(dlTitleView).addContent(dlManagerView);
        if(gameManagerView.hasUpdateGames()) {
            setRightButton(R.string.update_all);
        }
        return v;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context=context;
        setBasePathWithPre("本地管理");
        // Reloads when init failed or the installed list is invalid, and stores the result as the
        // new success flag.
        if(!StoreInfo.isInitSuccess() || !InstalledAppList.isValid()){
            VLog.i("debug", "InstalledAppList is recycled!");
            StoreInfo.isInitSuccess = DatabaseManager.DownloadAppControl.getInstance().fillInstalledAndDownloadApp();
        }
        // register subscribers for event bus
        BusProvider.get().register(this);
    }
    
    @Override
    public void showDialog(int what) {
        // Dialog 18 confirms ignoring an update; every other id goes to the base class.
        if(what == 18) {
            Dialog dialog = NotifyDialog.createNotifyDialog(context, 18, new NotifyDialog.NotifyDialogKeyListener() {
                
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if(id == NotifyDialog.DIALOG_SURE_BUTTON_ID) {
                        // On confirm the app leaves the update list, its cached node is set to
                        // state 6, and the ignore is persisted; info comes from the base class.
                        removeDialog(what);
                        if(info != null) {
                            UpdateAppList.getInstance().remove(info);
                            String pkg = info.getPackageName();
                            int vc = info.getVersionCode();
                            AppNode temp = ItemCache.getInstance().get(pkg, vc);
                            if(temp != null) {
                                temp.setState(6);
                            }
                            saveIgnoreApp(pkg, vc);
                        }
                    } else if(id == NotifyDialog.DIALOG_CANL_BUTTON_ID){
                        removeDialog(what);
                    }
                }
                
                @Override
                public boolean onKey(int which, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    // Back closes the dialog and consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        removeDialog(what);
                        ret = true;
                    }
                    return ret;
                }

                private void saveIgnoreApp(String pkg, int vc) {
                    SharedPreferences pre = AppUtil.getIgnoreSharedPreferences();
                    SharedPreferences.Editor editor = pre.edit();
                    // The key is the package name and the value is the ignored version code;
                    // commit writes synchronously.
                    editor.putInt(pkg, vc);
                    editor.commit();
                }
            }, getString(R.string.ignore_sure_text));
            MyDialogFragment dialogFragment = new MyDialogFragment(dialog);
            dialogFragment.show(fm, "dialog");
        } else {
            super.showDialog(what);
        }
    }

    /**
     * Handles the DataChangedEvent that arrives through the bus registration made in onCreate.
     */
    public void onEventMainThread(DataChangedEvent event) {
        VLog.v("EventBus", "AppMangerActivity DataChangedEvent");
        if (dlTitleView != null && dlTitleView[0] != null) {
            String dlTitle = getResources().getString(R.string.downloading);
            int size = DownloadAppList.getInstance().size();
            if (size > 0) {
                dlTitle += "(" + size + ")";
            }
            TextView textView = (TextView) dlTitleView[0].findViewById(R.id.title);
            if (textView != null) {
                textView.setText(dlTitle);
            }
        }

        gameManagerView.buildTip();
        gameManagerView.notifyDataSetChanged();
        dlManagerView.buildTip();
    }

    @Override
    public void onBackPressed() {
        // Finishes only when invalidEditMode returns false; otherwise the press stays on this
        // screen.
        if(!invalidEditMode()) {
            super.finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        if(!StoreInfo.isInitSuccess() || !InstalledAppList.isValid()){
            VLog.i("debug", "InstalledAppList is recycled!");
            StoreInfo.isInitSuccess = DatabaseManager.DownloadAppControl.getInstance().fillInstalledAndDownloadApp();
            gameManagerView.buildTip();
            gameManagerView.notifyDataSetChanged();
            dlManagerView.buildTip();
        }
        invalidEditMode();
        Intent li=super.getIntent();
        // Entry_Data of 1 opens the downloads tab, and the extra is removed so that later resumes
        // do not switch again.
        byte index=li.getByteExtra("Entry_Data", (byte)0);
        if(index==1){
            setCurentTab(1);
            li.removeExtra("Entry_Data");
        }
        
        // -1 means the intent gave no index. An outside start forces 0 and resets the stored
        // isSelfEnter; otherwise a stored value fills in a missing index and is then reset to -1.
        int idx=li.getByteExtra("idx", (byte)-1);
        VLog.i("push", "idx:"+idx);

        int isSelfEnter = SettingData.getDefaultSharedPreferences().getInt("isSelfEnter", -1);
        if (Init.isOutStart) {
            idx = 0;
            Init.isOutStart = false;
            SharedPreferences.Editor editor = SettingData.getDefaultSharedPreferences().edit();
            editor.putInt("isSelfEnter", -1);
            editor.commit();
        } else {
            if (isSelfEnter != -1 && idx == -1 ) {
                idx = isSelfEnter;
                SharedPreferences.Editor editor = SettingData.getDefaultSharedPreferences().edit();
                editor.putInt("isSelfEnter", -1);
                editor.commit();
            }

        }

        // Any chosen index clears all of the intent's extras.
        if(idx!=-1){
             li.replaceExtras((Bundle)null);
        }
    }

    @Override
    public boolean requestEditMode() {
        boolean ret = false;
        // Redraws the installed list only when the base class entered edit mode, and returns the
        // same result.
        if(super.requestEditMode()) {
            gameManagerView.notifyDataSetChanged();
            ret = true;
        }       
        return ret;
    }

    @Override
    public boolean invalidEditMode() {
        boolean ret = false;
        if(super.invalidEditMode()) {
            gameManagerView.notifyDataSetChanged();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        BusProvider.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onScreenChanged(int srcPosition, int desPosition) {
        // Leaving a page ends edit mode. super is not called, so the base indicator scroll is not
        // applied here.
        if(super.isEditMode()) {
            invalidEditMode();
        }
        // The right button is hidden on downloads, and on installed it shows only when updates
        // exist.
        if(desPosition == 1) {
            this.hideRightButton();
        } else if(desPosition == 0 &&gameManagerView.hasUpdateGames()) {
            setRightButton(R.string.update_all);
        }
    }

    @Override
    protected void rightButtonEvent() {
        // Replaces the base search launch with starting updates for all apps through AppUtil.
        AppUtil.updateAllDownload();
    }

}
