package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the My Games grid pages: a Screen that also tells a page indicator (the
 * GalleryIndicator below the pages) which page is shown.
 */
public class MyGamesScrollLayout extends Screen {
    private SkyGallery.GalleryPageSwitchListener mIndicatorListener;

    public MyGamesScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScreenChangedListener(new OnScreenChangedListener() {
            @Override
            public void onScreenChanged(int from, int to) {
                if (mIndicatorListener != null) {
                    mIndicatorListener.onPageChanged(to);
                }
            }
        });
    }

    /** null detaches the indicator; a new one is told the current page at once. */
    public void setIndicatorListener(SkyGallery.GalleryPageSwitchListener listener) {
        mIndicatorListener = listener;
        if (listener != null) {
            listener.onPageChanged(getCurrent());
        }
    }

    /** Scrolls smoothly to the page, e.g. to put the current page back in place. */
    public void snapToScreen(int whichScreen) {
        setCurrent(whichScreen);
    }

    public int getCurScreen() {
        return getCurrent();
    }
}
