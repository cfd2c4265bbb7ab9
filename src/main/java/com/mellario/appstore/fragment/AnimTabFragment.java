/*
 * Shows a strip of tabs (MenuBar) above a paged content area (Screen), plus an AnimLayout that
 * tracks the paging as an indicator. initView links the two widgets: the menu bar reports tab
 * picks to the screen, the screen takes the menu bar as its indicator, and the screen sends page
 * changes, scrolls and bounces to this fragment. onScrollTo and onScreenChanged turn those calls
 * into AnimLayout scrolls, and setP sizes the indicator line to one tab unit. Subclasses fill tabs
 * and pages through getTabSpec once onCreateView has inflated the layout, and onDestroy detaches
 * the listeners.
 */
package com.mellario.appstore.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.widgets.AnimLayout;
import com.mellario.appstore.widgets.MenuBar;
import com.mellario.appstore.widgets.OnScreenChangedListener;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

/**
 * 
 * Used animation to achieve the effect of indicator!
 * 
 *
 */
public class AnimTabFragment extends WithTitleBaseFragment implements
        OnScreenChangedListener, Screen.OnScrollToListener, Screen.OnBounceBackListener {
    private MenuBar mMenuBar;
    private Screen mScreen;
    private View contentView;
    /**
     * Container of the tab bar, resized by setTabBarHeight and hidden by setTabVisible; null until
     * initView runs.
     */
    private View mMenuBarLayout = null;
    private View mAnimView;
    private AnimLayout layout;
    private TranslateAnimation mAnimTrans;
    /**
     * X position last given to anim as the end point; the next translation starts from it and setP
     * uses it as the indicator's left margin.
     */
    private int from;
    /**
     * Single builder instance; every method acts on mScreen or mMenuBar, so it is usable only
     * after initView.
     */
    private final TabSpec spec = new TabSpec();

    /**
     * Chained builder for tabs and pages; the private constructor leaves the fragment as the only
     * creator.
     */
    public class TabSpec {

        private TabSpec() {
        }

        public TabSpec addContent(View... view) {
            if (view == null || view.length == 0) {
                throw new IllegalArgumentException(
                        "content view must not be null or size 0");
            }
            // getTabCount never returns below 1, so the size == 0 branch is not taken and the
            // number of pages is capped at the tab count: 2 tabs and 3 views adds the first two,
            // and with no tabs yet only the first view is added. Null entries are skipped but
            // still use up a slot.
            int size = getTabCount();
            if (size == 0) {
                size = view.length;
            } else {
                size = Math.min(view.length, size);
            }

            for (int i = 0; i < size; i++) {
                if (view[i] != null) {
                    mScreen.addView(view[i]);
                }
            }

            return this;
        }

        public void removeView() {
            mScreen.removeAllViews();
        }

        public TabSpec addTab(String[] titles, Drawable[] icons) {
            mMenuBar.createContent(titles, icons);
            return this;
        }

        public TabSpec addTab(View... vs) {
            if (vs == null || vs.length == 0) {
                throw new IllegalArgumentException(
                        "Tab view must not be null or size 0");
            }

            for (View v : vs) {
                mMenuBar.addItem(v);
            }
            return this;

        }

        public TabSpec setContentFedernSpace(int space) {
            mScreen.setBoundFedernSpace(space);
            return this;
        }

        public TabSpec setCycle(boolean cycle) {
            mScreen.setCircle(cycle);
            return this;
        }

        /**
         * A value of -1 leaves that setting unchanged.
         */
        public TabSpec setDividerAndItemSelector(int divider, int selector) {
            if (-1 != divider) {
                mMenuBar.setDivider(divider);
            }
            if (-1 != selector) {
                mMenuBar.setSelector(selector);
            }
            return this;
        }

        public TabSpec setBackground(int bgResId) {
            mMenuBar.setBackgroundResource(bgResId);
            return this;
        }

        /**
         * As above, -1 skips the colour or the size.
         */
        public TabSpec setTextSizeAndColorState(int resId, int colorState) {
            if (-1 != colorState) {
                mMenuBar.setTextColor(colorState);
            }
            if (-1 != resId) {
                mMenuBar.setTextSize(resId);
            }
            return this;
        }

    }

    @Override
    protected void onOrientationChanged() {
        super.onOrientationChanged();
        // Recomputes the indicator width and margin from the menu bar's current unit width and
        // requests a layout.
        setP(true);
    }

    public TabSpec getTabSpec() {
        return spec;
    }

    @Override
    public void onScreenChanged(int srcPosition, int desPosition) {
        // Moves the indicator layout to the menu bar offset of the destination tab.
        if(layout!=null)
            layout.scrollTo(mMenuBar.getOffset(desPosition));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mScreen is null if the view was never created.
        if (mScreen != null) {
            mScreen.removeOnScreenChangedListener(this);
            mScreen.setOnBounceBackListener(null);
            mScreen.setOnScrollToListener(null);
        }

    }

    /**
     * Does nothing; it is registered in initView only to satisfy the listener.
     */
    @Override
    public void onBounceBack() {
    }

    @Override
    public void onScrollTo(int x, int y) {
        if(layout!=null){
            // Scales the content scroll down by the tab count and negates it: x = 720 with 2 tabs
            // scrolls the layout to -360.
            layout.scrollTo(-x / getTabCount(), y);
        }
    }

    void scrolls(int x) {
        boolean toRight;
        // Moves the menu bar halfway toward x: x = 300 with scrollX = 100 gives offset 100, so
        // toRight is true. des rounds x to a page index of screen width.
        int offset = Math.round((x - mMenuBar.getScrollX()) / 2.0f);
        toRight = offset > 0 ? true : false;
        int cur = getCurrentTab();
        final int des = Math.round(x*1.0f/PhoneInfo.width);
        ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
        // The rect starts empty, so after the conversion both left and right hold the title's left
        // edge in decor-view coordinates.
        Rect rect = new Rect();
        if (toRight) {
            View c = mMenuBar.getChildAt(cur - 1);
            if (c != null) {
                View v = c.findViewById(R.id.title);
                parent.offsetDescendantRectToMyCoords(v, rect);
                // The left neighbour tab is shifted against the bar scroll only while its title is
                // still on screen and the page has not changed.
                if (rect.left >= 0 && des == cur) {
                    c.offsetLeftAndRight(-offset);
                }
            }
        } else {
            View c = mMenuBar.getChildAt(cur + 1);
            if (c != null) {
                View v = c.findViewById(R.id.title);
                parent.offsetDescendantRectToMyCoords(v, rect);
                if (rect.right <= PhoneInfo.width && des == cur) {
                    c.offsetLeftAndRight(offset);
                }
            }

        }

        // Applied in both directions after any neighbour shift.
        mMenuBar.scrollBy(offset, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-settles the screen on its current page and refreshes the indicator size.
        mScreen.scrollTo(mScreen.getCurrent());
        setP(true);
    }
    protected int getCurrentTab() {
        return mScreen.getCurrent();
    }

    public void setTabBarHeight(int aHeight) {
        if (mMenuBarLayout != null) {
            ViewGroup.LayoutParams lp = mMenuBarLayout.getLayoutParams();
            // Pushes the screen down by the same top margin so the pages start under the bar; the
            // cast needs the screen's params to be RelativeLayout params.
            lp.height = aHeight;
            mMenuBarLayout.setLayoutParams(lp);
            mMenuBarLayout.invalidate();
            android.widget.RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mScreen
                    .getLayoutParams();
            rlp.topMargin = aHeight;
            mScreen.setLayoutParams(rlp);
            mScreen.invalidate();
        }
    }

    protected int getTabCount() {
        int count = mMenuBar.getCount();
        // Clamped to at least 1 so that onScrollTo and setP never divide by zero.
        if (count == 0) {
            count = 1;
        }
        return count;

    }

    protected void initView(View view) {
        mScreen = (Screen) view.findViewById(R.id.content_screen);
        mMenuBarLayout = view.findViewById(R.id.menu_bar_layout);
        mMenuBar = (MenuBar) view.findViewById(R.id.menu_bar);
        mAnimView = view.findViewById(R.id.indicator_line);
        layout = (AnimLayout) view.findViewById(R.id.anim);
        // Wires both directions: tab clicks reach the screen, and screen movement reaches the menu
        // bar and this fragment.
        mMenuBar.setOnIndicatorChangeListener(mScreen);
        mScreen.addIndicator(mMenuBar);
        mScreen.addOnScreenChangedListener(this);
        mScreen.setOnBounceBackListener(this);
        mScreen.setOnScrollToListener(this);

    }

    protected void setTabVisible(boolean visable) {
        if (visable) {
            mMenuBarLayout.setVisibility(View.VISIBLE);
        } else {
            mMenuBarLayout.setVisibility(View.GONE);
        }
    }

    protected void SetImageTitleVisible(boolean aVisible) {
        // The flag is inverted: true hides the menu bar and the indicator layout.
        int agent = aVisible ? View.GONE : View.VISIBLE;
        if (mMenuBar != null) {
            mMenuBar.setVisibility(agent);
        }
        if(layout!=null)
            layout.setVisibility(agent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base view is built first, then seTabContentView inflates the tab layout and installs
        // it as content; subclasses may call getTabSpec only after this.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        seTabContentView();
        return v;
    }

    protected void seTabContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.anim_tab, null);
        initView(contentView);
        setContent(contentView);
    }

    protected void setCurentTab(int idx) {
        mScreen.setCurrent(idx);
    }

    protected ViewGroup getTabAt(int childTabindex) {
        // Tabs are found by a tag equal to the index, so a tab's tag must equal the boxed Integer
        // index.
        return (ViewGroup) (mMenuBar.findViewWithTag(childTabindex));
    }

    /**
     * The parameter hides the field of the same name and only decides whether a layout pass is
     * requested.
     */
    protected void setP(boolean layout) {
        if (mAnimView != null) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mAnimView
                    .getLayoutParams();
            final int unitW = mMenuBar.getUnitWidth();
            // With one tab only the width changes and the params are not set again. Otherwise the
            // margin equals from, because width equals unitW, and the edge bounce space is unitW
            // divided by the tab count: 360 over 2 tabs gives 180.
            if (getTabCount() == 1) {
                p.width = unitW;
            } else {
                p.width = unitW;
                p.leftMargin = from + (unitW-p.width)/2;
                mAnimView.setLayoutParams(p);
                mScreen.setBoundFedernSpace(unitW/getTabCount());
            }
            if (layout) {
                mAnimView.requestLayout();
            }
        }

    }

    @Override
    protected void rightButtonEvent() {
        super.rightButtonEvent();
        // Opens the search fragment through FGUtil with an empty intent.
        FGUtil.launchActivity(context, new Intent(), MetroSearchFragment.class.getCanonicalName());
    }

    Animation anim(int to) {
        // The first call builds a 1000 ms bounce translation from `from` to `to` that holds its
        // end position. Later calls reuse the same object and pass new start and end x values to
        // AppUtil.set by field name. Every caller gets the same shared instance.
        if (mAnimTrans == null) {
            float f = from;
            from = to;
            mAnimTrans = new TranslateAnimation(f, to, 0f, 0f);
            mAnimTrans.setInterpolator(new BounceInterpolator());
            mAnimTrans.setFillEnabled(true);
            mAnimTrans.setFillAfter(true);
            mAnimTrans.setDuration(1000);
        } else {
            AppUtil.set(mAnimTrans, "mFromXValue", from);
            from = to;
            AppUtil.set(mAnimTrans, "mToXValue", to);
        }
        return mAnimTrans;
    }

    protected void startLoadingAnim(FrameLayout layout) {
        if (layout != null) {
            // Replaces the frame's children with the inflated loading view, given id 1.
            layout.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater()
                    .inflate(R.layout.load, layout, false);
            viewGroup.setId(1);
            layout.addView(viewGroup);
        }

    }

}
