/*
 * Loads a rewards item image on ThreadPool's preview executor and returns it to a single
 * registered listener on the main thread. Registering creates the main-looper handler once, and
 * unregistering clears both listener and handler so late results are dropped. After each load,
 * successful or not, the worker reads the bitmap from ImageCache by the condition's key, stores it
 * on the condition, and posts message 209 with the condition in obj.
 */
package com.mellario.appstore.data.handler;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.cache.ImageCache;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.RewardsItemImageCondition;
import com.mellario.appstore.data.loader.DataLoadImpl;

public class RewardsIconLoader {

    private OnRewardsIconLoadedListener mListener;
    private Handler mHandler;

    public interface OnRewardsIconLoadedListener {
        public void OnRewardsIconLoaded(Message msg);
    }

    @SuppressLint("HandlerLeak")
    public void registerOnRewardsIconLoadedListener(OnRewardsIconLoadedListener listener) {
        // Replaces any earlier listener; the handler is built only if none exists.
        this.mListener = listener;
        if (mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (mListener != null) {
                        mListener.OnRewardsIconLoaded(msg);
                    }
                }
            };
        }
    }

    public void unregisterOnRewardsIconLoadedListener(OnRewardsIconLoadedListener listener) {
        this.mListener = null;
        this.mHandler = null;
    }

    /**
     * Returns immediately; the load and the cache lookup happen on the preview pool.
     */
    public void syncLoadRewardsIcon(RewardsItemImageCondition condition) {
        ThreadPool.submitPreview(new LoadRewardsIconRunnable(condition));
    }

    private class LoadRewardsIconRunnable implements Runnable {

        RewardsItemImageCondition mCondition;

        public LoadRewardsIconRunnable(RewardsItemImageCondition condition) {
            this.mCondition = condition;
        }

        @Override
        public void run() {
            try {
                DataLoadImpl.loadData(mCondition, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read once into a local so a concurrent unregister cannot null it between the check
            // and the send; without a handler, the bitmap lookup is skipped.
            Handler handler = mHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 209;
                // Null when the load failed or the image was not cached, so the listener receives
                // a condition whose bitmap is null.
                Bitmap aBm = ImageCache.getInstance().getBitmap(mCondition.getKey());
                mCondition.setBitmap(aBm);
                msg.obj = mCondition;
                handler.sendMessage(msg);
            }
        }

    }

}
