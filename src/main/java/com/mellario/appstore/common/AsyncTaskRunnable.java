/*
 * Runs a listener's execute step on whatever thread calls run and tracks its progress in a
 * synchronized state field. When the step ends, it posts a Message to a handler on the main
 * looper, where the listener's handleMessage receives it. The result is left in mData and any
 * failure text in errorMsg for the UI side to read. reset puts the state back to STATE_INIT so the
 * same runnable can run again.
 */
package com.mellario.appstore.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.data.entity.Condition;

/**
 * 异步任务执行器
 */
public class AsyncTaskRunnable implements Runnable {
    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FINISH = 2;
    public static final int STATE_ERROR = 3;
    public String errorMsg;
    
    /**
     * Read and written only through synchronized methods so every thread sees the same state.
     */
    private int state = STATE_INIT;
    private AsyncTaskListener mCallBack;
    private final Handler mHandler;
    private Condition mCondition;
    
	public Condition getCondition() {
		return mCondition;
	}

	public void setCondition(Condition condition) {
		this.mCondition = condition;
	}

	public AsyncTaskRunnable(AsyncTaskListener callBack) {
        mCallBack = callBack;
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread built
        // this object; it reads mCallBack at delivery time, so a message that arrives after the
        // listener is cleared is dropped.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mCallBack != null) {
                    mCallBack.handleMessage(msg);
                }
            }
        };
    }

    public AsyncTaskRunnable() {
        this(null);
    }

    public synchronized boolean checkLoading() {
        // True only while the task has not started since it was created or last reset.
        return state == STATE_INIT;
    }

    private synchronized void setState(int newState) {
        state = newState;
    }

    public synchronized void reset() {
        state = STATE_INIT;
    }
    
    public synchronized boolean isFinished(){
    	return state == STATE_FINISH;
    }
    
    public synchronized boolean isError(){
    	return state == STATE_ERROR;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Object mData;

    /**
     * 设置回调接口
     * @see AsyncTaskListener
     * 
     */
    public void setDataListener(AsyncTaskListener adapter) {
        // Replacing a listener destroys the old one first; passing the same listener does nothing,
        // and passing null destroys and clears the current one.
        if (mCallBack != adapter) {
            if (mCallBack != null) {
                mCallBack.destroy();
                mCallBack = null;
            }
            mCallBack = adapter;
        }
    }
    
    /**
     * 判断回调接口是否为空
     * @return
     */
    public boolean isAsyncTaskListenerNULL(){
    	return mCallBack == null;
    }

    
    public synchronized int getState() {
		return state;
	}

	@Override
    public void run() {
        setState(STATE_LOADING);
        try {
            if (mCallBack != null) {
                mData = mCallBack.execute(mCondition);
            }
            // Reached even with no listener, so the state becomes FINISH although mData was never
            // set.
            setState(STATE_FINISH);
        } catch (Exception e) {
            e.printStackTrace();
            setState(STATE_ERROR);
            errorMsg = e.getMessage();
        }
        // The listener is read again after execute, so a listener set during execution receives
        // the message.
        AsyncTaskListener callBack = mCallBack;
        if (callBack != null) {
            Message m = callBack.obtain();
            // If the listener supplies no message, a default one with what = 1 is sent.
            if (m == null) {
                m = Message.obtain();
                m.what = 1;
            }
            mHandler.sendMessage(m);
        }
    }

    public static interface AsyncTaskListener {
		/**
		 * 执行任务(在子线程)
		 * @param condition
		 * @return 任务的返回处理结果
		 * @throws Exception
		 */
		public Object execute(Object condition) throws Exception;

		/***
		 * 获得通知的消息(在UI线程)
		 * @return
		 */
		public Message obtain();

		/***
		 * handleMessage(在UI线程)
		 */
		public void handleMessage(Message msg);

		/**
		 * 回收资源
		 */
		public void destroy();
	}
}
