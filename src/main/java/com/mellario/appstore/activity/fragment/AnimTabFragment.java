/*
 * Hosts a tabbed page: a menu bar of tab views above a paging Screen that holds one content view
 * per tab. initView registers the bar and the screen with each other. Subclasses fill the page
 * through the TabSpec from getTabSpec, which only works after onCreateView has run initView,
 * because it touches both views. The tab strip is hidden when there is at most one tab, and
 * onResume scrolls the screen back to its current page.
 */
package com.mellario.appstore.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellario.appstore.widgets.MenuBar;
import com.mellario.appstore.widgets.OnScreenChangedListener;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;

public class AnimTabFragment extends BaseFragment implements
		Screen.OnBounceBackListener, OnScreenChangedListener {

	private final TabSpec spec = new TabSpec();

	public TabSpec getTabSpec() {
		return spec;
	}

	/** 动画指示器 */
	private View mAnimIndicator;

	private MenuBar mMenuBar;
	protected View mContentView;
	private Screen mScreen;
	private View menubarView;

	public class TabSpec {
		private TabSpec() {
		}

		public TabSpec addContent(View... contents) {
			if (contents == null || contents.length == 0) {
				throw new IllegalArgumentException(
						"content view must not be null or size 0");
			}
			// getTabCount never returns less than 1, so adding content before tabs adds only the
			// first view. With 3 tabs and 5 views, only the first 3 are added; null entries are
			// skipped but still use up a slot.
			int count = getTabCount();
			if (count == 0) {
				count = contents.length;
			} else {
				count = Math.min(contents.length, count);
			}
			for (int i = 0; i < count; ++i) {
				if (contents[i] != null) {
					mScreen.addView(contents[i]);
				}
			}
			return this;
		}

		public TabSpec addTab(View... tabs) {
			if (tabs == null || tabs.length == 0) {
				throw new IllegalArgumentException(
						"Tab view must not be null or size 0");
			}
			for (View v : tabs) {
				// Each tab gets its own new separator. getActivity must be non-null here, so the
				// fragment must be attached.
				ImageView separator = new ImageView(getActivity());
				separator.setBackgroundResource(R.color.sub_tab_separator);
				mMenuBar.addItem(v, separator);
			}
			return this;
		}

		public TabSpec setBackground(int bgId) {
			mMenuBar.setBackgroundResource(bgId);
			return this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches this fragment from the screen so the view stops calling back into a destroyed
		// fragment.
		if (mScreen != null) {
			mScreen.setOnBounceBackListener(null);
			mScreen.removeOnScreenChangedListener(this);
		}

	}

	protected int getCurrentTab() {
		return mScreen.getCurrent();
	}

	protected int getTabCount() {
		int count = mMenuBar.getCount();
		if( count == 0 )
		{
			// An empty menu bar counts as one tab, so the division in setP never divides by zero.
			count = 1;
		}
		
		return count;
	}

	protected void initView() {
		// Requires mContentView to be the inflated anim_fragment_tab layout; a missing id would
		// leave these null.
		mScreen = (Screen) mContentView.findViewById(R.id.content);
		mMenuBar = (MenuBar) mContentView.findViewById(R.id.menu_bar);
		mMenuBar.setOnIndicatorChangeListener(mScreen);
		mScreen.addIndicator(mMenuBar);
		mScreen.addOnScreenChangedListener(this);
		mScreen.setOnBounceBackListener(this);
		mScreen.setNeedTouch(false);
		menubarView = mContentView.findViewById(R.id.menu_bar_layout);
	}

	protected void setTabbarVisibility() {
		//tab 页面数不大于1时不显示头
		if (getTabCount()>1) {
			menubarView.setVisibility(View.VISIBLE);
		} else {
			menubarView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.anim_fragment_tab, container,
				false);
		initView();
		setTabbarVisibility();
		return mContentView;
	}

	@Override
	public void onScreenChanged(int srcPosition, int desPosition) {
	}

	@Override
	public void onBounceBack() {
	}

	protected void setP(boolean layout) {
		if (mAnimIndicator != null) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mAnimIndicator.getLayoutParams();
			int unitW = mMenuBar.getUnitWidth();
			if (getTabCount() == 1) {
				p.width = unitW;
			} else {
			    // The indicator is as wide as one menu unit, so the centering margin works out to
			    // 0. For example, with unitW 240 and 3 tabs, the screen's bound space becomes 80.
			    p.width = unitW;
				p.leftMargin = (unitW - p.width) / 2;
				mAnimIndicator.setLayoutParams(p);
				mScreen.setBoundFedernSpace(unitW / getTabCount());
			}
			// Layout is requested only when the caller asks for it, for example after the unit
			// width has changed.
			if (layout) {
				mAnimIndicator.requestLayout();
			}
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Re-scrolls to the current page so the screen's position matches its page index after
	    // returning.
	    mScreen.scrollTo(mScreen.getCurrent());
	}

	/**
	 * 启动loading动画
	 * 
	 * @param holder
	 *            容器
	 */
	protected void startLoadingAnim(FrameLayout holder) {
		if (holder != null) {
			// Clears the holder first, so repeated calls leave only one loading layout in it.
			holder.removeAllViews();
			ViewGroup loadingLayout = (ViewGroup) LayoutInflater.from(
					getActivity()).inflate(R.layout.load, holder, false);
			loadingLayout.setId(1);
			holder.addView(loadingLayout);
		}
	}

}
