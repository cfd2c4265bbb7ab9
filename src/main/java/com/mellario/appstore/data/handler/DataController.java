/*
 * Loads data for a Condition off the UI thread and returns the result to a Callback on the main
 * thread. loadData runs doTask either on the thread pool or inline. doTask calls loadRemote, maps
 * the outcome to a result code, and posts the data, condition.mType and the code through the
 * main-looper handler. That handler calls the callback and dismisses the tip dialog unless the
 * dialog was canceled. Subclasses can replace the source by overriding loadRemote, or change the
 * delivery by overriding doDataLoader.
 */
package com.mellario.appstore.data.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.common.AppUtil;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.ThreadPool;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.loader.DataLoadImpl;
import com.mellario.appstore.widgets.TipDialog;

public class DataController {
    protected Callback callback;
    private final Handler dispacher;

    public DataController() {
        dispacher = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Both checks happen on the main thread at delivery time, so clearing the callback
                // or canceling the tip dialog after the load started suppresses the result.
                if (null != callback && !TipDialog.isCanceled()) {
                    doDataLoader(msg);
                }
            }

        };
    }

    public DataController(Callback callback) {
        this();
        this.callback = callback;
    }

    /**
     * Runs on the main thread; arg1 carries the request type and arg2 the result code (0,
     * RES_NET_ERROR or RES_VALUE_NULL).
     */
    protected void doDataLoader(Message msg) {
        Object data = msg.obj;
        callback.onDataLoaded(data, msg.arg1, msg.arg2);
        TipDialog.dissmissTip();

    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Requires a callback, otherwise NullPointerException. Resets the cancel flag so a reused
     * condition can deliver again. Called from the UI thread it returns at once; called from any
     * other thread it blocks until the load finishes.
     */
    public final void loadData(final Condition condition) {
        if (callback == null) {
            throw new NullPointerException();
        }
        condition.isCanceled = false;
        if (AppUtil.isCurrentThreadUiThread()) {
            ThreadPool.submitTask(new Runnable() {

                @Override
                public void run() {
                    doTask(condition);
                }

            });
        } else {
            doTask(condition);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static interface Callback {
        public static final int RES_NET_ERROR = -1;
        public static final int RES_VALUE_NULL = -2;

        public void onDataLoaded(Object data, int datatype, int resultCode);

    }

    protected Object loadRemote(Condition condition) throws DataException {
        return DataLoadImpl.loadData(condition);
    }

    private void dispatch(Object data, int reqestCode, int resultCode) {
        if (this.callback != null) {
            Message.obtain(dispacher, 0, reqestCode, resultCode, data).sendToTarget();
        }
    }

    /**
     * Result codes: non-null data gives 0, and null data gives -2. A DataException with
     * isNetError() gives -1, any other DataException gives -2, and any other exception gives -2.
     * The finally block still sends the data (null on errors) unless the condition was canceled
     * meanwhile.
     */
    private void doTask(Condition condition) {
        int resultCode = 0;
        Object data = null;

        try {
            data = loadRemote(condition);
            resultCode = null == data ? Callback.RES_VALUE_NULL : 0;
        } catch (DataException e) {
            resultCode = null == callback ? 0 : (e.isNetError() ? Callback.RES_NET_ERROR
                    : Callback.RES_VALUE_NULL);
        } catch (Exception e) {
            resultCode = Callback.RES_VALUE_NULL;
        } finally {
            if (null != callback && !condition.isCanceled) {
                dispatch(data, condition.mType, resultCode);
            }
        }

    }

}
