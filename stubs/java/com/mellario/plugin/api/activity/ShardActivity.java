/*
 * Stand-in for the host app's plug-in framework: the Activity that shows one plug-in fragment.
 * The "_fragment_" extra names the fragment, FGUtil's registered factory builds it, and it fills
 * the window's content. The activity is on ActivityStack from onCreate to onDestroy and hands
 * back-press, touch, options-menu, activity-result and theme callbacks to the fragment when the
 * fragment implements the matching listener.
 */
package com.mellario.plugin.api.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.mellario.plugin.api.IBackPressedListener;
import com.mellario.plugin.api.IDispatchTouchEventListener;
import com.mellario.plugin.api.IOnActivityResult;
import com.mellario.plugin.api.IOnTouchEventListener;
import com.mellario.plugin.api.IOptionsMenuListener;
import com.mellario.plugin.api.fragment.FGUtil;
import com.mellario.plugin.api.theme.IDynamicTheme;

public class ShardActivity extends FragmentActivity {

    private static final int CONTAINER_ID = android.R.id.content;

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getActivityStack().push(this);
        FragmentManager fm = getSupportFragmentManager();
        // On a re-creation the FragmentManager has restored the fragment already.
        mFragment = fm.findFragmentById(CONTAINER_ID);
        boolean restored = mFragment != null;
        if (!restored) {
            mFragment = FGUtil.createFragment(getIntent().getStringExtra(FGUtil.EXTRA_FRAGMENT));
        }
        // Before the window's views exist, which the fragment's container makes.
        if (mFragment instanceof IDynamicTheme) {
            ((IDynamicTheme) mFragment).setTheme(this);
        }
        if (!restored) {
            fm.beginTransaction().add(CONTAINER_ID, mFragment).commit();
        }
    }

    /**
     * The fragment this activity shows.
     */
    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getActivityStack().remove(this);
    }

    @Override
    public void onBackPressed() {
        if (mFragment instanceof IBackPressedListener) {
            ((IBackPressedListener) mFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The fragment sees the event first; the views get it in any case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = mFragment instanceof IDispatchTouchEventListener
                && ((IDispatchTouchEventListener) mFragment).dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFragment instanceof IOnTouchEventListener
                && ((IOnTouchEventListener) mFragment).onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mFragment instanceof IOptionsMenuListener) {
            return ((IOptionsMenuListener) mFragment).onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A listening fragment prepares the options menu alone: FragmentActivity would also call its
     * Fragment.onPrepareOptionsMenu, the same method, a second time.
     */
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL && mFragment instanceof IOptionsMenuListener) {
            ((IOptionsMenuListener) mFragment).onPrepareOptionsMenu(menu);
            // An empty menu is not kept open, so the next menu key prepares it again.
            return menu.hasVisibleItems();
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment instanceof IOnActivityResult) {
            ((IOnActivityResult) mFragment).onActivityResult(requestCode, resultCode, data);
        }
    }
}
