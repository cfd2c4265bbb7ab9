/*
 * Builds a circular image carousel for previewing: it takes the image conditions from GlobalData
 * and the start position from the intent extra "pos", creates one AsynImageView and one indicator
 * dot per condition, adds them to the Screen and selects the start page.
 */
package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.widgets.AsynImageView;
import com.mellario.appstore.widgets.Indicator;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.mainpage.AbsContentView;
import com.mellario.opensky.androidho.ui.R;

public class PreviewFragment extends Fragment {

	private final boolean hasIndicator = true;

	private Screen screen;

	private Indicator indicatorBar;

	private final String tag = "preview";

	public PreviewFragment() {
		super();
	}

	public void manufacture(PreviewImageCondition[] pcs, final int pos) {
		// A null or empty array builds nothing, leaving the screen and indicator empty.
		if (pcs == null || pcs.length == 0) {
			return;
		}

		AbsContentView[] img = new AbsContentView[pcs.length];
		for (int i = 0; i < pcs.length; i++) {
			img[i] = new AsynImageView(getActivity(), pcs[i]);
			img[i].setRenderable(true);

			ImageView indicator = new ImageView(getActivity());
			indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			indicator.setImageResource(R.drawable.index_bg);

			indicatorBar.addItem(indicator);
		}

		// The position wraps around the image count, e.g. 5 images and pos 7 give current 2, whose
		// image is prepared before the rest.
		int current = pos % pcs.length;

		// the visible page is prepared first, the others afterwards
		img[current].prepare();
		for (int i = 0; i < pcs.length; i++) {
			screen.addView(img[i]);
			if (i != current) {
				img[i].prepare();
			}
		}

	}

	protected void onCreateView(Bundle savedInstanceState) {
		Log.i(tag, "oncreate");
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.previewer, null);

		// findViews must run before initData, because manufacture adds items to screen and
		// indicatorBar, which are null until then.
		findViews(v);

		initData();
		return v;
	}

	@Override
	public void onResume() {
		Log.i(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(tag, "onStart");
		super.onStart();
	}

	private void findViews(View v) {
		screen = (Screen) v.findViewById(R.id.screen);
		indicatorBar = (Indicator) v.findViewById(R.id.indicator);
		// Wires the two widgets to each other: the screen becomes the indicator's change listener
		// and the indicator is handed to the screen.
		indicatorBar.setOnIndicatorChangeListener(screen);
		screen.addIndicator(indicatorBar);
		screen.setCircle(true);

	}

	private void initData() {
		PreviewImageCondition[] pcs = GlobalData.previewConditions;
		int pos = getActivity().getIntent().getIntExtra("pos", 0);
		manufacture(pcs, pos);
		screen.setCurrent(pos);
	}

}
