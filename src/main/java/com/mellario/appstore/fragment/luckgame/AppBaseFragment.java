/*
 * Shared base for the lottery and exchange screens: it wires an optional title bar (title text,
 * back button, user-lottery button) and an error label found in a subclass's layout, and gives
 * default handling for business callbacks. Subclasses call initCommonView after inflating their
 * layout; until then, or when the layout lacks the error label, showErrorInfo and hideErrorInfo do
 * nothing. Business results reach onBizExectueDone, which turns a response code into a string
 * shown in the error label, or onBizExectueError, which opens a confirm dialog. It also reads bean
 * and bill values from the global PhoneInfo.userInfo and launches the login and phone-registration
 * screens through FGUtil.
 */
package com.mellario.appstore.fragment.luckgame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.Dialog.luckgame.DialogUtils;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.activity.luckgame.BizEventListener;
import com.mellario.appstore.activity.luckgame.TextViewUtils;
import com.mellario.appstore.data.entity.UserInfo;
import com.mellario.appstore.fragment.BaseFragment;
import com.mellario.appstore.fragment.IdentityFragment1;
import com.mellario.appstore.fragment.LoginFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.activity.ActivityStack;
import com.mellario.plugin.api.fragment.FGUtil;

import org.apache.commons.lang.StringUtils;

public class AppBaseFragment extends BaseFragment implements View.OnClickListener, BizEventListener {

    private static final String TAG = AppBaseFragment.class.getSimpleName();

    private TextView tvTitle;
    private RelativeLayout btnBack;
    private RelativeLayout btnUserLottery;

    private TextView tvErrorInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the shared title-bar and error views in v, using each only if the lookup found it,
     * since a layout may lack any of them. The title is applied only when non-empty; otherwise the
     * layout's own text stays. Must run before showErrorInfo or hideErrorInfo can take effect,
     * because both depend on the tvErrorInfo set here.
     */
    protected void initCommonView(View v, String title) {
        tvTitle = (TextView)v.findViewById(R.id.titlebar_label);
        if ((null != tvTitle)
            && (!StringUtils.isEmpty(title))) {
            tvTitle.setText(title);
        }
        btnBack = (RelativeLayout) v.findViewById(R.id.title_bar_back);
        if (null != btnBack) {
            btnBack.setOnClickListener(this);
        }

        btnUserLottery = (RelativeLayout) v.findViewById(R.id.titlebar_user_lottery);
        if (null != btnUserLottery) {
            btnUserLottery.setOnClickListener(this);
        }

        tvErrorInfo = (TextView) v.findViewById(R.id.input_error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the hosting activity from the plugin's ActivityStack when this fragment is
        // destroyed.
        ActivityStack.getActivityStack().remove(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Both title-bar buttons route here; subclasses that override onClick pass unknown ids to
        // this method so the back and user-lottery buttons keep working.
        switch (v.getId()) {
            case R.id.title_bar_back:
                getActivity().finish();
                break;

            case R.id.titlebar_user_lottery:
                // Opens the lottery list screen through FGUtil with an empty intent, so
                // LotteryListFragment receives no extras.
                FGUtil.launchActivity(context, new Intent(), LotteryListFragment.class.getCanonicalName());
                break;

            default:
                break;
        }
    }

    /**
     * No-op defaults; subclasses override the success callbacks they need.
     */
    @Override
    public void onBizExectueSuccess(int bizCode) {
    }

    @Override
    public void onBizExectueSuccess(int bizCode, Object result) {
    }

    @Override
    public void onBizExectueDone(int bizCode, int bizRspCode) {
        Log.w(TAG, "onBizExectueDone() , bizCode - " + bizCode + ", bizRspCode - " + bizRspCode);
        // Maps a server response code to a message in the error label. Any code other than 506001
        // to 506003 falls back to the 506002 text, so 506010, for example, shows the same message
        // as 506002 unless a subclass handles it first.
        switch (bizRspCode) {
            case 506001:
                showErrorInfo(getString(R.string.biz_error_info_506001));
                break;
            case 506002:
                showErrorInfo(getString(R.string.biz_error_info_506002));
                break;
            case 506003:
                showErrorInfo(getString(R.string.biz_error_info_506003));
                break;
            default:
                showErrorInfo(getString(R.string.biz_error_info_506002));
                break;
        }
    }

    @Override
    public void onBizExectueError(int bizCode) {
        Log.v(TAG, "onBizExectueError() bizCode - " + bizCode);
        // Shows a single-button confirm dialog with the low-level error text; pressing OK only
        // logs, so the user stays on the current screen.
        DialogUtils.showConfirmDialog(context,
                TextViewUtils.getColorSpan(getString(R.string.biz_error_info_lowlevel)),
                null, getString(R.string.diaolog_btn_ok), new DialogUtils.IDialogClickListener() {
                    @Override
                    public void onClick(boolean okClick) {
                        if (okClick) {
                            Log.v(TAG, "DialogUtils.showConfirmDialog::OKClick..");
                        }
                    }
                }, true, (byte) 0);
    }

    @Override
    public void onBackPressed() {
        // Finishes the host activity before running the base back handling.
        getActivity().finish();
        super.onBackPressed();
    }

    protected void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Posting to the main looper defers the scroll to a later main-thread message, so the
        // heights read are those measured by then. The offset is inner's measured height minus
        // scroll's visible height, e.g. 1500 - 900 = 400 pixels scrolled down; if either view is
        // null, the task returns without scrolling.
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                scroll.scrollTo(0, offset);
            }
        });
    }

    protected void showErrorInfo(String info) {
        if (null != tvErrorInfo) {
            tvErrorInfo.setText(info);
            tvErrorInfo.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorInfo() {
        if (null != tvErrorInfo) {
            tvErrorInfo.setVisibility(View.INVISIBLE);
        }
    }

    protected int getBeansCount() {
        // Returns the user's bean value, or 0 when PhoneInfo.userInfo is null.
        UserInfo aUserInfo = PhoneInfo.userInfo;
        if (null != aUserInfo) {
            return aUserInfo.getBeanValue();
        } else {
            return 0;
        }
    }

    protected int getCharge() {
        // Same null rule as getBeansCount, reading the bill value instead.
        UserInfo aUserInfo = PhoneInfo.userInfo;
        if (null != aUserInfo) {
            return aUserInfo.getBill();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void startPhoneRegisterActivity() {
        // Launches IdentityFragment1 through FGUtil with FLAG_ACTIVITY_NEW_TASK on the intent;
        // startLoginActivity below does the same for LoginFragment.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FGUtil.launchActivity(context, intent, IdentityFragment1.class.getCanonicalName());
    }

    protected void startLoginActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FGUtil.launchActivity(context, intent, LoginFragment.class.getCanonicalName());
    }
}
