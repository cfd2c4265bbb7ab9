/*
 * Loads one preview image per request on ThreadPool's preview executor and tells a single
 * registered listener on the main thread when it is done. Registering creates the main-looper
 * handler once. Unregistering drops both the listener and the handler, so later results are
 * discarded. Each finished request, successful or not, posts message 207 with the condition's
 * start in arg1; the image itself is not carried in the message.
 */
package com.mellario.appstore.data.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.loader.DataLoadImpl;

public class PreviewLoader {

    private OnPreviewImageLoadedListener mListener;
    private Handler mHandler;

    public interface OnPreviewImageLoadedListener {
        public void OnPreviewImageLoaded(Message msg);
    }

    /**
     * The handler is created only on the first registration; later registrations just replace the
     * listener.
     */
    public void registerOnPreviewImageLoadedListener(OnPreviewImageLoadedListener listener) {
        this.mListener = listener;
        if (mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (mListener != null) {
                        mListener.OnPreviewImageLoaded(msg);
                    }
                }
            };
        }
    }

    public void unregisterOnPreviewImageLoadedListener(OnPreviewImageLoadedListener listener) {
        this.mListener = null;
        this.mHandler = null;
    }

    /**
     * Returns immediately; the load runs on the preview pool.
     */
    public void syncLoadPreviewImage(PreviewImageCondition condition) {
        ThreadPool.submitPreview(new LoadPreviewImageRunnable(condition));
    }

    private class LoadPreviewImageRunnable implements Runnable {

        PreviewImageCondition mCondition;

        public LoadPreviewImageRunnable(PreviewImageCondition condition) {
            this.mCondition = condition;
        }

        @Override
        public void run() {
            try {
                DataLoadImpl.loadData(mCondition, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handler is read once into a local so that an unregister between the null check
            // and the send cannot cause a NullPointerException.
            Handler handler = mHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 207;
                msg.arg1 = mCondition.start;
                handler.sendMessage(msg);
            }
        }

    }

}
