/*
 * Shows a three-page swipeable welcome guide in a Screen view with a dot indicator. initView
 * attaches the indicator and page listener, adds the pages, then the dots. onScreenChanged tracks
 * the current page, hiding the dots on the last page, where back also closes. finish() saves page
 * three's checkbox to SettingData and logs it before closing.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.log.ActionLogger;
import com.mellario.appstore.widgets.GalleryIndicator;
import com.mellario.appstore.widgets.OnScreenChangedListener;
import com.mellario.appstore.widgets.Screen;
import com.mellario.opensky.androidho.ui.R;

public class StartPagesFragment extends BaseFragment implements
		OnScreenChangedListener, Screen.OnBounceBackListener {
	protected View _contentView;
	/**
	 * Index of the last page, since pages are 0 to 2; from this index the dots are hidden and back
	 * closes the guide.
	 */
	private final static int MAX_SIZE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_contentView = inflater.inflate(R.layout.fragment_startpages, null);
		initView();
		return _contentView;

	}

	/**************************************************** GUI *****************************************************/

	private int curIndex = 0;
	private GalleryIndicator _indicator;
	private Screen _screen;

	protected void initView() {
		_screen = (Screen) _contentView.findViewById(R.id.content);

		_indicator = (GalleryIndicator) _contentView
				.findViewById(R.id.frag_indicator);
		_screen.addIndicator(_indicator.getIndicator());
		_screen.addOnScreenChangedListener(this);
		// 创建子界面
		createPages();
		initIndicator();
	}

	private void initIndicator() {
		// Three dots, one for each page added in createPages; the two counts must stay equal.
		for (int i = 0; i < 3; ++i) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setImageResource(R.drawable.index_bg);
			_indicator.getIndicator().addItem(image);
		}
	}

	@Override
	public void onScreenChanged(int srcPosition, int desPosition) {
		// Example: swiping from page 1 to 2 hides the dots, and swiping back to 1 shows them
		// again.
		if (desPosition >= MAX_SIZE) {
			enableIndicator(false);
		} else {
			enableIndicator(true);
		}
		curIndex = desPosition;
	}

	private void enableIndicator(Boolean yes) {
		if (yes) {
			_indicator.setVisibility(View.VISIBLE);
		} else {
			_indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBounceBack() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (_screen != null) {
			// Clears the listeners the Screen holds so it keeps no callbacks after the fragment is
			// destroyed.
			_screen.setOnBounceBackListener(null);
			_screen.setOnScrollToListener(null);
		}
	}

	private void addItem(View view) {
		if (_screen != null) {
			_screen.addView(view);
		}
	}

	private void createPages() {
		addItem(createPageOne());
		addItem(createPageTwo());
		addItem(createPageThree());
	}

	private View createPageOne() {
		LinearLayout layout = getPageViewLayout();
		if (layout != null) {
			ImageView picture = (ImageView) layout.findViewById(R.id.picture);
			picture.setImageResource(R.drawable.guide1);
		}
		return layout;
	}

	private View createPageTwo() {
		LinearLayout layout = getPageViewLayout();
		if (layout != null) {
			ImageView picture = (ImageView) layout.findViewById(R.id.picture);
			picture.setImageResource(R.drawable.guide2);
		}
		return layout;
	}

	/**
	 * Set only when page three is built; finish() reads it and skips saving while it is null.
	 */
	private CheckBox box;

	private View createPageThree() {
		LinearLayout layout = getPageViewLayout();
		if (layout != null) {
			ImageView picture = (ImageView) layout.findViewById(R.id.picture);
			picture.setImageResource(R.drawable.guide3);
			Button btn = (Button) layout.findViewById(R.id.goto_home);
			box = (CheckBox) layout.findViewById(R.id.check);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			box.setVisibility(View.VISIBLE);
			// Starts checked, so closing without touching it saves 1.
			box.setChecked(true);
		}
		return layout;
	}

	private LinearLayout getPageViewLayout() {
		// Needs the fragment attached to an activity, because getActivity() supplies the inflater.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.startpage, null);
		return layout;
	}

	@Override
	public void onBackPressed() {
		boolean enableOffsetBtnLeft = false;
		// On pages 0 and 1 a back press does nothing; only the last page closes the guide.
		enableOffsetBtnLeft = curIndex >= MAX_SIZE;
		if (enableOffsetBtnLeft) {
			finish();
		}
		return;
	}

	@Override
	public void finish() {
		if (box != null) {
			// Saves 1 when checked and 0 when not, and logs the same value.
			SettingData.setFreeStreamOpen(box.isChecked() ? 1 : 0);
			ActionLogger.buildSwitchJSONObject("欢迎页", box.isChecked() ? 1 : 0,
					"免流量下载");
		}
		super.finish();
	}
}
