package com.mellario.appstore.activity.luckgame;

/**
 * Response codes. 0 to 2 are overall outcomes. 3000 and 3001, 4000 to 4019 and 506001 to 506013
 * are specific failure reasons, each glossed beside it. The ranges don't overlap, so a single int
 * identifies the case. A new reason should take an unused value inside its group rather than reuse
 * one, since callers compare these numbers directly.
 */
public interface BizEventRspCode {

    // 操作响应结果：success操作成功，error操作错误(比如网络连接异常等)
    public static final int BIZEVENT_RESPONSE_SUCCESS = 0;
    public static final int BIZEVENT_RESPONSE_DONE = 1;
    /**
     * ERROR is for failures such as a lost network connection, as opposed to the numbered business
     * failures below.
     */
    public static final int BIZEVENT_RESPONSE_ERROR = 2;

    // 操作失败包括: 【登录失败/注册失败】等
    public static final int BIZEVENT_RESPONSE_CODE_3000 = 3000;
    // 操作失败包括: 【摩豆不足】
    public static final int BIZEVENT_RESPONSE_CODE_3001 = 3001;

    // 操作失败包括: 【游戏抽奖失败：次数不足】
    public static final int BIZEVENT_RESPONSE_CODE_4000 = 4000;
    // 操作失败包括: 【游戏抽奖失败：系统故障】
    public static final int BIZEVENT_RESPONSE_CODE_4001 = 4001;
    // 操作失败包括: 【行李箱领取失败：物品不存在】
    public static final int BIZEVENT_RESPONSE_CODE_4002 = 4002;
    // 操作失败包括: 【行李箱领取失败：系统故障】
    public static final int BIZEVENT_RESPONSE_CODE_4003 = 4003;
    // 操作失败包括: 【创建验证码/重置密码失败：系统故障】
    public static final int BIZEVENT_RESPONSE_CODE_4004 = 4004;
    // 操作失败包括: 【游戏兑换失败：系统故障】
    public static final int BIZEVENT_RESPONSE_CODE_4005 = 4005;
    // 操作失败包括: 【商品不存在】
    public static final int BIZEVENT_RESPONSE_CODE_4006 = 4006;
    // 操作失败包括: 【兑换商品数量必须大于0】
    public static final int BIZEVENT_RESPONSE_CODE_4007 = 4007;
    // 操作失败包括: 【验证码不正确】
    public static final int BIZEVENT_RESPONSE_CODE_4008 = 4008;
    // 操作失败包括: 【验证码已经过期】
    public static final int BIZEVENT_RESPONSE_CODE_4009 = 4009;
    // 操作失败包括: 【部分商品因数量不足兑换失败】
    public static final int BIZEVENT_RESPONSE_CODE_4010 = 4010;
    // 操作失败包括: 【密码不一致】
    public static final int BIZEVENT_RESPONSE_CODE_4011 = 4011;
    // 操作失败包括: 【用户已经登录】
    public static final int BIZEVENT_RESPONSE_CODE_4012 = 4012;
    // 操作失败包括: 【密码更新失败】
    public static final int BIZEVENT_RESPONSE_CODE_4013 = 4013;
    // 操作失败包括: 【原密码不正确】
    public static final int BIZEVENT_RESPONSE_CODE_4014 = 4014;
    // 操作失败包括: 【验证码已使用】
    public static final int BIZEVENT_RESPONSE_CODE_4015 = 4015;
    // 操作失败包括: 【该IM群聊不存在】
    public static final int BIZEVENT_RESPONSE_CODE_4016 = 4016;
    // 操作失败包括: 【该用户已存在】
    public static final int BIZEVENT_RESPONSE_CODE_4017 = 4017;
    // 操作失败包括: 【该手机号已存在】
    public static final int BIZEVENT_RESPONSE_CODE_4018 = 4018;
    // 操作失败包括: 【您的IP已经注册过账号达到上限，请使用其他方式登陆】
    public static final int BIZEVENT_RESPONSE_CODE_4019 = 4019;

    // 操作失败包括: 【游戏ID不存在】
    public static final int BIZEVENT_RESPONSE_CODE_506001 = 506001;
    // 操作失败包括: 【游戏服务器未开启】
    public static final int BIZEVENT_RESPONSE_CODE_506002 = 506002;
    // 操作失败包括: 【游戏服务器繁忙】
    public static final int BIZEVENT_RESPONSE_CODE_506003 = 506003;
    // 操作失败包括: 【游戏奖品不存在】
    public static final int BIZEVENT_RESPONSE_CODE_506004 = 506004;
    // 操作失败包括: 【用户摩豆不足】
    public static final int BIZEVENT_RESPONSE_CODE_506005 = 506005;
    // 操作失败包括: 【用户未登录】
    public static final int BIZEVENT_RESPONSE_CODE_506006 = 506006;
    // 操作失败包括: 【游戏未激活】
    public static final int BIZEVENT_RESPONSE_CODE_506007 = 506007;
    // 操作失败包括: 【手机号码格式不正确】
    public static final int BIZEVENT_RESPONSE_CODE_506008 = 506008;
    // 操作失败包括: 【密码格式不正确】
    public static final int BIZEVENT_RESPONSE_CODE_506009 = 506009;
    // 操作失败包括: 【系统故障】
    public static final int BIZEVENT_RESPONSE_CODE_506010 = 506010;
    // 操作失败包括: 【用户名不存在】
    public static final int BIZEVENT_RESPONSE_CODE_506011 = 506011;
    // 操作失败包括: 【登录密码错误】
    public static final int BIZEVENT_RESPONSE_CODE_506012 = 506012;
    // 操作失败包括: 【兑换类型不正确】
    public static final int BIZEVENT_RESPONSE_CODE_506013 = 506013;

}
