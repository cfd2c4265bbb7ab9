/*
 * Wraps one java.util.Timer to run a delayed, single-shot callback to a Timerable. startTimer
 * schedules a task after delay_time unless one is already pending. The task clears bStarted before
 * it calls timerCallback, so the callback can schedule the next run.
 */
package com.mellario.appstore.data.speedcal.impl.manager;

import java.util.Timer;
import java.util.TimerTask;

public class FunctionTimer {

	public interface Timerable
	{
	public void timerCallback();
	}
	
	Timerable extObj = null;
	Boolean  bStarted =false;
	
	/**
	 * Defaults to 20 seconds; setDelayTimer accepts only values of 10000 ms or more, so a call
	 * with 5000 is ignored.
	 */
	private int delay_time = 20*1000;
		
	Timer timer = new Timer();     //定时器
	
	TimerTask timerTask = null;
   // 默认构造函数
    public FunctionTimer() {
    }


    // 自定义构造定时器
    public FunctionTimer(Timerable obj) {
    	extObj=obj;
    }

    public void setTimerableObj(Timerable obj)
    {
    	extObj=obj;
    }
    
    public void setDelayTimer(int time)
    {
    	if (time>=10*1000) {
			delay_time=time;
		}
    	
    }
    
    public void startTimer() {
        // While a task is pending, further calls do nothing and do not restart the countdown.
        if(!bStarted)
        {
            if (timerTask != null)
            {
                timerTask.cancel();
                timerTask = null;
            }

            timerTask = new TimerTask() {
            	public void run() {
            			            	
            		    // Cleared before the callback so that a startTimer call made inside the
            		    // callback is not ignored.
            		    bStarted=false;
            			if(extObj != null)
            				extObj.timerCallback();
             	} 
            };
            
            if (timer != null && timerTask != null)
            {
               
            	bStarted = true;
            	timer.schedule(timerTask, delay_time);
            }
         }
    }
 
}
