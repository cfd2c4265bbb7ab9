package com.mellario.appstore.eventbus.event;

/**
 * 屏幕状态发生改变的Event.
 *
 * 
 */
public class ScreenStateEvent {

    /** 亮屏. */
    public static final int ON = 1;

    /** 灭屏. */
    public static final int OFF = 0;

    /** 当前屏幕状态. */
    public int state = ON;

    /**
     * 构造函数.
     *
     * @param state 状态
     */
    public ScreenStateEvent(int state) {
        // Any int is stored as given; only ON and OFF are defined here.
        this.state = state;
    }
}
