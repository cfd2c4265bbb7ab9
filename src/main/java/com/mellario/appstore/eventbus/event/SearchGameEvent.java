package com.mellario.appstore.eventbus.event;

/**
 * 数据库查询手机中安装是否有应用的Event.
 *
 * 
 */
public class SearchGameEvent {
    /** 当前查询的状态. */
    private final int state;

    /** 是否继续这此查询. */
    private final boolean isContinue;

    /**
     * 构造函数.
     *
     * @param state 状态
     * @param isContinue 是否继续本次查询
     */
    public SearchGameEvent(int state, boolean isContinue) {
        // Both fields are final, so an event's state and continue flag cannot change once the
        // event is constructed.
        this.state = state;
        this.isContinue = isContinue;
    }

    /**
     * 获取当前的查询状态.
     *
     * @return 查询状态
     */
    public int getState() {
        return state;
    }

    /**
     * 获取该次查询是否继续进行.
     *
     * @return 是否继续进行
     */
    public boolean isContinueSearch() {
        return isContinue;
    }
}
