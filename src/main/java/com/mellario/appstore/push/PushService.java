/*
 * Polls for push messages on a background thread. Each cycle waits ten seconds, asks the listener
 * for a message, shows it if it is flagged, stores the next poll time in shared preferences, then
 * waits the configured sleep time. Because isRunning is a constant true, the cycles repeat for as
 * long as the thread lives.
 */
package com.mellario.appstore.push;

import android.content.SharedPreferences;
import android.util.Log;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SharedPreferencesUtils;
import com.mellario.appstore.common.VLog;

public class PushService extends Thread {


    /**
     * 选择接收push消息的处理接口
     */
    IPushListener  pushListener   = null;
    /**
     * 线程状态 true为run，false为stop
     */
    private final boolean      isRunning      = true;

    //日志标签
    private static final String TAG = PushService.class.getSimpleName();
    
    public PushService() {
        pushListener = new PushHandler();
    }

    /**
     * 
     * 方法描述：验证推送消息 参数： @param bean 参数： @return 返回类型： boolean
     */
    private boolean verify(PushMsg bean) {
        // Rejects a null message and any message that still holds the -1 default for its flag or
        // id.
        return bean != null && bean.getFlag() != -1 && bean.id != -1;
    }

    /**
     * <br>
     * 方法用途：向服务器请求push数据 <br>
     * 操作步骤：
     */

    public synchronized void request() {
        try {
            Log.i(TAG, "request!");
            PushMsg tmp = pushListener.get();
            if (verify(tmp)) {
                // Flags other than 0 and 1 pass verification but are then ignored.
                if (tmp.getFlag() == PushMsg.FLAG_NOT_GET) {
                    Log.i(TAG, "没有新的PUSH消息!");
                } else if (tmp.getFlag() == PushMsg.FLAG_NEED_GET) {
                    Log.i(TAG, "push显示通知..");
                    pushListener.notify(tmp);
                }
            }

        } catch (Exception e) {
            // Catching every failure here stops one bad poll from ending the loop in run.
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (isRunning) {
        	//第一次时间默认用10秒
            await(10*1000);
            VLog.i(TAG, "启动了没, sleepTime:"+Constants.PUSH_SLEEP_TIME);
        	request();
        	SharedPreferences.Editor editor = (SharedPreferencesUtils.getDefaultSharedPreferences()).edit();
        	editor.putBoolean(Constants.ON_TAG, true);
        	// For example, with a PUSH_SLEEP_TIME of 60000, a poll finishing at time T stores T +
        	// 60000. The next request really comes about ten seconds after that, because of the
        	// wait at the top of the loop.
        	long nextTime = System.currentTimeMillis() + Constants.PUSH_SLEEP_TIME;
        	editor.putLong(Constants.TIME_TAG, nextTime);
        	//提交数据
            editor.commit();
           
            await(Constants.PUSH_SLEEP_TIME);
        }
    }

    private void await(long time) {
        synchronized (this) {
            try {
                VLog.i("push","time->"+time);
                // This waits on the same monitor that request locks, so calling notify on this
                // instance ends the wait early; an interrupt also just ends it.
                wait(time);
            } catch (InterruptedException e) {
                // 被中断时直接返回，循环继续
            }
        }
    }
}
