package com.mellario.appstore.widgets.mainpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page that loads its data off the UI thread. The constructor adds the subclass's content view
 * and optional loading view. prepare() (once setRenderable(true)) hands this Runnable to the
 * subclass's pool in submitTask; run() calls initData there and then onRightResp or onErrorResp
 * on the UI thread.
 */
public abstract class AbsContentView extends FrameLayout implements Runnable {
    /** Error code given to onErrorResp when initData found no data. */
    public static final int ERROR_NO_DATA = -1;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final View mLoading;
    private boolean mRenderable;

    public AbsContentView(Context context) {
        super(context);
        addView(initContentView());
        mLoading = initLoading();
        if (mLoading != null) {
            addView(mLoading);
        }
    }

    /** Loads the data, on a pool thread; true when there is something to show. */
    public abstract boolean initData();

    protected abstract View initContentView();

    /** The view shown while loading, over the content, or null when the content shows it. */
    protected abstract View initLoading();

    /** Submits this Runnable to a thread pool. */
    protected abstract void submitTask();

    /** Until this is set to true, prepare does nothing. */
    public void setRenderable(boolean renderable) {
        mRenderable = renderable;
    }

    public void prepare() {
        if (mRenderable) {
            submitTask();
        }
    }

    /** Back to the loading state, before a new prepare. */
    public void reset() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void run() {
        final boolean loaded = initData();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    onRightResp();
                } else {
                    onErrorResp(ERROR_NO_DATA);
                }
            }
        });
    }

    public void onRightResp() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    public void onErrorResp(int errcode) {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }
}
