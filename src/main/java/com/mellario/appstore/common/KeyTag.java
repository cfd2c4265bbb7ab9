/*
 * Declares int constants used as numeric keys. The class has no methods and no changing state, so
 * every use is a static read such as KeyTag.TAG_304. Most names end in their own value, so
 * TAG_2045 is 2045. A few descriptive names repeat a value already declared under a TAG_n name
 * (1530, 20513, 4706), and two share the small numbers 1 and 2 with TAG_1 and TAG_2. Values are
 * not kept in numeric order, so check a new number against the whole class. These static final
 * primitives set from literals are compile-time constants that Java copies into each class reading
 * them, so changing a value means recompiling every user.
 */
package com.mellario.appstore.common;

/**
 * The class is final, so it cannot be subclassed and every constant is reached through the KeyTag
 * name itself.
 */
public final class KeyTag {
    /**
     * TAG_1 and TAG_2 hold the same values as TAG_GENERAL_CONFIG_MAINPAGE_GRIDCOUNT_1 and
     * TAG_GENERAL_CONFIG_APP_RUN_NOTIFY_SWITCH_2. Code that receives the number 1 cannot tell from
     * the value alone which name was meant, and a switch listing both names of a pair as separate
     * cases would not compile.
     */
    public static final int TAG_1 = 1;
    public static final int TAG_2 = 2;
    /**
     * The run from 50 to 90 leaves gaps at 61, 67, 68, 70 to 74, 77 to 79, 81 and 86 to 89, so
     * those values have no name in this class.
     */
    public static final int TAG_50 = 50;
    public static final int TAG_51 = 51;
    public static final int TAG_52 = 52;
    public static final int TAG_53 = 53;
    public static final int TAG_54 = 54;
    public static final int TAG_55 = 55;
    public static final int TAG_56 = 56;
    public static final int TAG_57 = 57;
    public static final int TAG_58 = 58;
    public static final int TAG_59 = 59;
    public static final int TAG_60 = 60;
    public static final int TAG_62 = 62;
    public static final int TAG_63 = 63;
    public static final int TAG_64 = 64;
    public static final int TAG_65 = 65;
    public static final int TAG_66 = 66;
    public static final int TAG_69 = 69;
    public static final int TAG_75 = 75;
    public static final int TAG_76 = 76;
    public static final int TAG_80 = 80;
    public static final int TAG_82 = 82;
    public static final int TAG_83 = 83;
    public static final int TAG_84 = 84;
    public static final int TAG_85 = 85;
    public static final int TAG_90 = 90;
    /**
     * 请求发起
     */
    public final static int TAG_100 = 100;
    /**
     * 请求响应码
     */
    public final static int TAG_120 = 120;
    /**
     * TAG_121 to TAG_123 sit directly after the documented TAG_120 but carry no description of
     * their own.
     */
    public final static int TAG_121 = 121;
    public final static int TAG_122 = 122;
    public final static int TAG_123 = 123;

    /**
     * TAG_303 to TAG_307 form a consecutive run, and only TAG_304 has its meaning written down.
     */
    public static final int TAG_303 = 303;
    public static final int TAG_304 = 304;// 是否有新负载[0:没有，1:有]
    public static final int TAG_305 = 305;
    public static final int TAG_306 = 306;
    public static final int TAG_307 = 307;
    /**
     * 自升级
     */
    public static final int TAG_600 = 600;// 最新安装包的appId: int
    public static final int TAG_601 = 601;// 最新版本的版本号: int
    public static final int TAG_602 = 602;// 最新版本的下载地址: String
    public static final int TAG_603 = 603;// 最新版本的包名: String
    public static final int TAG_604 = 604;// 最新版本的大小: long
    public static final int TAG_605 = 605;// 最新版本名称: string

    /**
     * TAG_700 to TAG_703 are three-digit values and are distinct from the six-digit 701xxx keys
     * below, such as TAG_701001 (701001).
     */
    public static final int TAG_700 = 700;
    public static final int TAG_701 = 701;
    public static final int TAG_702 = 702;
    public static final int TAG_703 = 703;
    /**放入列表的key*/
    public static final int TAG_701001 = 701001;
    /**app的名称*/
    public static final int TAG_701002 = 701002;
    /**app的详细信息*/
    public static final int TAG_701004 = 701004;
    /** dfs的img*/
    public static final int TAG_701005 = 701005;
    /**
     * TAG_701006 has no description, unlike its neighbours on either side.
     */
    public static final int TAG_701006 = 701006;
    /**app返现多少金额*/
    public static final int TAG_701007 = 701007;
    /**该app是否已被删除*/
    public static final int TAG_701008 = 701008;
    /**该期的剩余数量*/
    public static final int TAG_701009 = 701009;
    /**该期的总数台*/
    public static final int TAG_701010 = 701010;
    /**剩余百分比*/
    public static final int TAG_701011 = 701011;

    /*是否已超时*/
    public static final int TAG_701012 = 701012;


    /**
     * TAG_701051, TAG_701071, TAG_701077, TAG_701081 and the vote keys leave wide gaps in the
     * 701xxx range; for example, nothing is declared between 701012 and 701051.
     */
    public static final int TAG_701051 = 701051;

    /**支持下载的分类*/
    /**游戏*/
    public static final int TAG_701071 = 701071;
    /**任务  不显示展现*/
    public static final int TAG_701077 = 701077;

    public static final int TAG_701081 = 701081;
    /**投票图标*/
    public static final int TAG_701091 = 701091;
    /**投票button*/
    public static final int TAG_701092 = 701092;
    /**详细界面的img*/
    public static final int TAG_701192 = 701192;

    /**
     * These seven-digit keys start with 7071, one digit longer than the 701xxx keys. TAG_7071001
     * is 7071001 while TAG_701001 is 701001, so picking the wrong constant reads a different key
     * instead of failing.
     */
    public static final int TAG_7071001 = 7071001;
    public static final int TAG_7071002 = 7071002;
    public static final int TAG_7071003 = 7071003;
    public static final int TAG_7071004 = 7071004;
    public static final int TAG_7071005 = 7071005;
    public static final int TAG_7071006 = 7071006;
    public static final int TAG_7071007 = 7071007;
    /**排名*/
    public static final int TAG_7071015 = 7071015;
    /**中奖机率*/
    public static final int TAG_7071016 = 7071016;
    /**下载的人数*/
    public static final int TAG_7071017 = 7071017;

    public static final int TAG_500002 = 500002; /** 主页中按钮： APP.1, LUCKGAME.2, MISSION.6, REWARD.3, MYAPP.4, RANK.5. MYGAME.7 */
    public static final int TAG_5000021 = 5000021;//加速球图片的url
    /**
     * TAG_500009 has no description; the nearby values 500004 to 500007 and 500010 are declared
     * further down under descriptive names.
     */
    public static final int TAG_500009 = 500009;
    /**
     * The 5031xxxx run goes from 50310001 to 50310018 with 50310006 left out. Even these
     * eight-digit values fit easily in an int, whose upper limit is 2147483647.
     */
    public static final int TAG_50310001 = 50310001;//加速球名称
    public static final int TAG_50310002 = 50310002;//加速球图标的url   String型
    public static final int TAG_50310003 = 50310003;//下次使用时间
    public static final int TAG_50310004 = 50310004;//剩余多少台
    public static final int TAG_50310005 = 50310005;//当前进度
    public static final int TAG_50310007 = 50310007;//被清理的app的名称
    public static final int TAG_50310008 = 50310008;//被清理的app的包名
    public static final int TAG_50310009 = 50310009;//加速球当前使用次数
    public static final int TAG_50310010 = 50310010;//清理进度
    public static final int TAG_50310011 = 50310011;//加速前, 当前使用次数
    public static final int TAG_50310012 = 50310012;//加速时 app所占用内存
    public static final int TAG_50310013 = 50310013;//加速后 可用内存
    public static final int TAG_50310014 = 50310014;//加速球功效：0：加速+清理；1：加速球；2：清理球
    public static final int TAG_50310015 = 50310015;//加速球抢到的位置：Integer型
    public static final int TAG_50310016 = 50310016;//清理球抢到的位置：Integer型
    public static final int TAG_50310017 = 50310017;//加速球时间
    public static final int TAG_50310018 = 50310018;//时钟图标url

    public static final int TAG_50320002 = 50320002; //签到图标url

    /**
     * 返回下载列表中的字段
     */
    public static final int TAG_50610002 = 50610002;//下载的app名称
    public static final int TAG_50610003 = 50610003;//下载的app的图标
    public static final int TAG_50610004 = 50610004;//下载次id

    public static final int TAG_5080001 = 5080001; /** app签到奖励日志返回字段 */
    public static final int TAG_5080002 = 5080002; /** 签到奖励日志返回字段 */
    /**
     * TAG_5080013 has no description, unlike TAG_5080001 and TAG_5080002 above it.
     */
    public static final int TAG_5080013 = 5080013;

    public static final int TAG_5090003 = 5090003; /** 关注截止时间 */
    /**
     * TAG_5090017 and TAG_5090018 carry the same description yet are different numbers, so one
     * cannot stand in for the other.
     */
    public static final int TAG_5090017 = 5090017; /** 是否已关注 */
    public static final int TAG_5090018 = 5090018; /** 是否已关注 */
    public static final int TAG_5092001 = 5092001; /** 0 已经成为手游大叔粉丝 1 尚未成为手游大叔粉丝*/

    public static final int TAG_50610072 = 50610072;

    public static final int TAG_50610100 = 50610100;//是否收藏【1为已收藏】
    public static final int TAG_50610101 = 50610101;//收藏状态【S为收藏成功】


    public static final int TAG_50710002 = 50710002;//我的app页面
    public static final int TAG_50710003 = 50710003;//我的app页面   businessid  我的页奖金
    public static final int TAG_50710004 = 50710004;//我的app页面   businessid 我的页累计中奖
    public static final int TAG_50710006 = 50710006;//我的app页面   businessid 领取奖励
    public static final int TAG_50710008 = 50710008;//我的app页面 累计抢到临时金额


    public static final int TAG_50710009 = 50710009;//我的app页面 拌钱的文字信息
    public static final int TAG_50710010 = 50710010;//我的app页面 使用加速球数量

    public static final int TAG_50710011 = 50710011;//我的app页面 红包数量

    public static final int TAG_50710012 = 50710012;//我的app页面  成就等级

    public static final int TAG_50710013 = 50710013;//我的app页面  成就等级描述

    public static final int TAG_50710014 = 50710014;//签到返回的连续签到天数：

    public static final int TAG_50710015 = 50710015;//使用加速球的最新时间

    public static final int TAG_50710016 = 50710016;//当前累计签到应该返回的泡泡id

    public static final int TAG_50720001 = 50720001;//加速球奖金抽奖 businessid     签到成功返回的业务号
    public static final int TAG_50720002 = 50720002;//扩展字段
    /**
     * TAG_50720003 and TAG_50720004 continue the 5072 run without a description.
     */
    public static final int TAG_50720003 = 50720003;
    public static final int TAG_50720004 = 50720004;

    /**
     * TAG_ASK_CONTENT_VERSION_1530 has the same value as TAG_1530 further down, so either name
     * produces identical code and a switch may list only one of them.
     */
    public static final int TAG_ASK_CONTENT_VERSION_1530 = 1530;//请求内容版本
    /**
     * TAG_GENERAL_CONFIG_500004 is a six-digit key, while the GENERAL_CONFIG entries after it are
     * small numbers from 1 to 11 with no 4 among them.
     */
    public static final int TAG_GENERAL_CONFIG_500004 = 500004;//返回全局配置信息
    /**
     * The suffix of each GENERAL_CONFIG name gives its value, e.g.
     * TAG_GENERAL_CONFIG_SELFUPDATE_MISSION_SWITCH_8 is 8.
     */
    public static final int TAG_GENERAL_CONFIG_MAINPAGE_GRIDCOUNT_1 = 1;//主页单排个数
    public static final int TAG_GENERAL_CONFIG_APP_RUN_NOTIFY_SWITCH_2 = 2;//app运行后台时，是否通知开关
    public static final int TAG_GENERAL_CONFIG_A_PLUS_B_SWITCH_3 = 3;//a+b是否可用， iNot或0关闭
    public static final int TAG_GENERAL_CONFIG_SELFUPDATE_MYPAGE_SWITCH_5 = 5;//自升级我的游戏界面
    public static final int TAG_GENERAL_CONFIG_SELFUPDATE_MYGAME_SWITCH_6 = 6;//自升级我的App界面
    public static final int TAG_GENERAL_CONFIG_SELFUPDATE_LUCKGAM_SWITCH_7 = 7;//自升级智汇赚
    public static final int TAG_GENERAL_CONFIG_SELFUPDATE_MISSION_SWITCH_8 = 8;//自升级任务墙
    public static final int TAG_GENERAL_CONFIG_SELFUPDATE_REWARD_SWITCH_9 = 9;//自升级我的奖励墙
    public static final int TAG_GENERAL_CONFIG_SELFUPDATE_NOTIFYBAR_SWITCH_10 = 10;//自升级通知栏
    public static final int TAG_GENERAL_CONFIG_NOTIFICATION_BAR_SWITCH_11 = 11; //tag key是否有通知栏通知的开关 boolean，false 关闭，true 开启
    /**
     * These names also keep their number as a suffix, so TAG_CONTENT_CHECKSUM_500007 is 500007.
     * 500008 is not declared, and 500009 appears above as TAG_500009.
     */
    public static final int TAG_VERSION_500005 = 500005;   //返回更新内容版本
    public static final int TAG_CONTENT_500006 = 500006;   //返回内容信息
    public static final int TAG_CONTENT_CHECKSUM_500007 = 500007;   //返回内容checksum
    public static final int TAG_QUERY_TYPE_500010 = 500010;   //内容查询
    public static final int TAG_20511 = 20511; /** 签到帮助 */
    public static final int TAG_20512 = 20512;/** 立刻签到者奖励图片  */
    /** 答题奖励 */
    public static final int TAG_20513 = 20513;
    /**
     * TAG_ASK_CONTENT_20513 repeats the value of TAG_20513 on the line above, so the two names
     * compile to the same constant.
     */
    public static final int TAG_ASK_CONTENT_20513 = 20513;

    /**
     * The 11100 and 11200 groups (11100 to 11103, 11200, and 11209 to 11211) have no descriptions.
     */
    public static final int TAG_11100 = 11100;
    public static final int TAG_11101 = 11101;
    public static final int TAG_11102 = 11102;
    public static final int TAG_11103 = 11103;
    public static final int TAG_11200 = 11200;
    public static final int TAG_11209 = 11209;
    public static final int TAG_11210 = 11210;
    public static final int TAG_11211 = 11211;

    /**游戏超市 游戏类别,对应着游戏的类别ID不是对应着本地保存的类别ID*/
    public static final int TAG_1598 = 1598;
    /**游戏超市 游戏类别,对应着游戏的名称不是对应着本地保存的类别ID*/
    public static final int TAG_1599 = 1599;
    /**
     * The 2000 range is declared out of order: 2000 to 2009 here, 2033 to 2052 next, then 2010 to
     * 2032 (without 2023 to 2025) and 2038. Scanning only one block can miss a value already in
     * use.
     */
    public static final int TAG_2000 = 2000;
    public static final int TAG_2001 = 2001;
    public static final int TAG_2002 = 2002;
    public static final int TAG_2003 = 2003;
    public static final int TAG_2004 = 2004;
    public static final int TAG_2005 = 2005;
    public static final int TAG_2006 = 2006;
    public static final int TAG_2007 = 2007;
    public static final int TAG_2008 = 2008;
    public static final int TAG_2009 = 2009;

    public static final int TAG_2033 = 2033;
    public static final int TAG_2034 = 2034;
    public static final int TAG_2035 = 2035;
    public static final int TAG_2036 = 2036;
    public static final int TAG_2037 = 2037;
    /**
     * Nothing is declared for 2038 to 2041 at this point; 2038 appears further down.
     */
    public static final int TAG_2042 = 2042;
    public static final int TAG_2043 = 2043;
    /**是否中奖了*/
    public static final int TAG_2044 = 2044;
    /**做任务的状态*/
    public static final int TAG_2045 = 2045;
    /**做任务的文字信息*/
    public static final int TAG_2046 = 2046;
    /**
     * TAG_2047 to TAG_2052 follow the documented task keys without descriptions of their own.
     */
    public static final int TAG_2047 = 2047;
    public static final int TAG_2048 = 2048;
    public static final int TAG_2049 = 2049;
    public static final int TAG_2050 = 2050;
    public static final int TAG_2051 = 2051;
    public static final int TAG_2052 = 2052;

    /**智汇赚 签到奖励的tag key 0正常返回表格 1此时没有日志不返回表格*/
    public static final int TAG_2010 = 2010;
    /**连续登录天数*/
    public static final int TAG_2011 = 2011;
    /**总共获得奖励次数*/
    public static final int TAG_2012 = 2012;
    /**总共获得临时账户的钱*/
    public static final int TAG_2013 = 2013;
    /**连续签到获得临时账户钱的次数*/
    public static final int TAG_2014 = 2014;

    /**答题tag key 0 historyCount 1 correctCount  2 totalCount  3 correctPercentage   4 historyCurrentMaxCount  5 historySecondMaxCount  6 historyThirdMaxCount*/
    /**历史答题总数*/
    public static final int TAG_2015 = 2015;
    /**历史答题答对的数量*/
    public static final int TAG_2016 = 2016;
    /**总共有多少道题*/
    public static final int TAG_2017 = 2017;
    /**答对的百分比*/
    public static final int TAG_2018 = 2018;
    /**历史当前答对题目最高纪录（0为没打破记录1为打破记录）*/
    public static final int TAG_2019 = 2019;
    /**历史当前连错题目最高纪录（0为没打破记录1为打破记录）*/
    public static final int TAG_2020 = 2020;
    /**历史最少答题时间（0为没打破记录1为打破记录）*/
    public static final int TAG_2021 = 2021;

    /**提示语 0全部答对  1胜利（a-2）个 2这是你能获得最高记录  3再接再厉*/
    public static final int TAG_2022 = 2022;

    /**答题目成功后获取的钱，获取表格返回的字段*/
    public static final int TAG_2026 = 2026;
    /**连续登录多少天*/
    public static final int TAG_2027 = 2027;
    /**
     * TAG_2028 and TAG_2029 are undocumented, and 2023 to 2025 are not declared anywhere in the
     * class.
     */
    public static final int TAG_2028 = 2028;
    public static final int TAG_2029 = 2029;
    /**历史完成任务的数量*/
    public static final int TAG_2030 = 2030;
    /**历史中抽奖中奖的数量*/
    public static final int TAG_2031 = 2031;
    /**历史消费的啤酒币有多少*/
    public static final int TAG_2032 = 2032;
    /**赚取的最小数*/
    public static final int TAG_2038 = 2038;


    /**
     * 支持查询汽车的tag订阅
     */
    public static final int TAG_2500 = 2500;
    /**
     * 支持查询汽车的tag订阅
     */
    public static final int TAG_2501 = 2501;
    /**
     * 汽车抽奖数量
     * */
    public static final int TAG_2502 = 2502;
    /**
     * 汽车抽奖名称
     * */
    public static final int TAG_2503 = 2503;
    /**
     * 汽车抽奖图片路径
     * */
    public static final int TAG_2504 = 2504;
    /**
     * 汽车列表是否已删除  0-未删除  1-已删除
     * */
    public static final int TAG_2505 = 2505;
    /**
     * 汽车列表  该期剩余数量
     * */
    public static final int TAG_2506 = 2506;
    /**
     * 汽车列表  该期总数量
     * */
    public static final int TAG_2507 = 2507;
    /**
     * 汽车列表  已超时  0-否  1-是
     * */
    public static final int TAG_2508 = 2508;
    /**
     * 汽车详情  是否到了汽车领取（主要用于开奖）时间   false-否 true-是
     * */
    public static final int TAG_2509 = 2509;
    /**
     * 汽车详情  获奖接口  获取的状态   0：初始化，还没进行抽奖；1：已经抽过奖，但抽奖结果还未出来；2：已经抽过奖的，开奖状态是未中奖；3：已经抽过奖的，开奖状态是已中奖
     * */
    public static final int TAG_2510 = 2510;
    /**
     * 汽车详情  获奖接口  领取奖励状态   0：未领取；1：领取中；2：领取成功；3：领取失败
     * */
    public static final int TAG_2511 = 2511;
    /**
     * 汽车详情  获奖接口   奖品领取截止时间  格式：yyyy-MM-dd
     * */
    public static final int TAG_2512 = 2512;
    /**
     * 汽车详情  获取详细参与用户信息列表
     * */
    public static final int TAG_2515 = 2515;
    /**
     * 汽车抽奖信息接口   用户填写个人信息接口
     * */
    public static final int TAG_2556 = 2556;
    /**
     *订阅bustype 12
     */
    public static final int TAG_4100 = 4100;
    /**
     *订阅bustype 13
     */
    public static final int TAG_4200 = 4200;
    /**
     * TAG_4201 follows TAG_4200 without a description. The bus type numbers 12 and 13 mentioned in
     * the neighbouring comments are not constants of this class.
     */
    public static final int TAG_4201 = 4201;
    /**
     * 值为0, 表示未填写个人信息,  值为 1, 表示已填写个人信息
     * */
    public static final int TAG_2517 = 2517;

    /**
     * 已被抽取的用户昵称
     * 用于拉去列表以及详情
     */
    public static final int TAG_3000 = 3000;
    /**
     * 参与者的ID
     */
    public static final int TAG_3001 = 3001;
    /**
     * 已经中奖的用户昵称
     */
    public static final int TAG_3002 = 3002;
    /**
     * 奖品的状态码
     */
    public static final int TAG_3003 = 3003;
    /**
     * 中奖的父ID
     */
    public static final int TAG_3004 = 3004;
    /**
     * TAG_3005 to TAG_3008 sit inside the documented 3000 to 3012 run with no description.
     */
    public static final int TAG_3005 = 3005;
    public static final int TAG_3006 = 3006;
    public static final int TAG_3007 = 3007;
    public static final int TAG_3008 = 3008;
    /**
     * 几等奖
     */
    public static final int TAG_3009 = 3009;
    /**
     * 奖品的名称
     */
    public static final int TAG_3010 = 3010;

    public static final int TAG_3011 = 3011;
    /**抢卡的时间*/
    public static final int TAG_3012 = 3012;

    /**
     * TAG_3500 to TAG_3519 skip 3507, 3509, 3511, 3512 and 3515 to 3517, so those values have no
     * name here.
     */
    public static final int TAG_3500 = 3500;
    public static final int TAG_3501 = 3501;
    public static final int TAG_3502 = 3502;
    public static final int TAG_3503 = 3503;
    public static final int TAG_3504 = 3504;
    public static final int TAG_3505 = 3505;
    public static final int TAG_3506 = 3506;
    public static final int TAG_3508 = 3508;
    public static final int TAG_3510 = 3510;
    public static final int TAG_3513 = 3513;
    public static final int TAG_3514 = 3514;
    public static final int TAG_3518 = 3518;
    public static final int TAG_3519 = 3519;

    /**当前境界  等级*/
    public static final int TAG_4510 = 4510;
    /**当前进度*/
    public static final int TAG_4511 = 4511;
    /**当前剩余级别*/
    public static final int TAG_4512 = 4512;
    /**
     * TAG_4513 and TAG_4514 continue the 4510 run without descriptions.
     */
    public static final int TAG_4513 = 4513;
    public static final int TAG_4514 = 4514;

    /**
     * The 1600 group is declared only as 1600, 1601, 1606, 1609, 1610, 1617 and 1618, and 1598 and
     * 1599 sit earlier in the class.
     */
    public static final int TAG_1600 = 1600;
    public static final int TAG_1601 = 1601;
    public static final int TAG_SET_CAPACITY_DESC_1606 = 1606;
    public static final int TAG_SET_DESC_1609 = 1609;

    public static final int TAG_1610 = 1610;
    /**当前的排名*/
    public static final int TAG_1617 = 1617;
    public static final int TAG_1618 = 1618;

    /**
     * The 1500 to 1547 range is spread over this block and the one after it: 1512, 1515, 1516,
     * 1520, 1521, 1542, 1545 and 1547 appear below, out of numeric order.
     */
    public static final int TAG_1500 = 1500;
    public static final int TAG_1501 = 1501;
    public static final int TAG_1502 = 1502;
    public static final int TAG_1503 = 1503;
    public static final int TAG_1504 = 1504;
    public static final int TAG_1505 = 1505;
    public static final int TAG_1506 = 1506;
    public static final int TAG_1507 = 1507;
    public static final int TAG_1508 = 1508;
    public static final int TAG_1510 = 1510;
    public static final int TAG_1511 = 1511;
    public static final int TAG_1513 = 1513;
    public static final int TAG_1514 = 1514;
    public static final int TAG_1517 = 1517;
    public static final int TAG_1518 = 1518;
    public static final int TAG_1519 = 1519;
    public static final int TAG_1523 = 1523;
    public static final int TAG_1524 = 1524;
    /**
     * This value is shared with TAG_ASK_CONTENT_VERSION_1530 above. Changing one without the other
     * would split two names that are now the same key.
     */
    public static final int TAG_1530 = 1530;
    public static final int TAG_1531 = 1531;
    public static final int TAG_1532 = 1532;
    public static final int TAG_1533 = 1533;
    public static final int TAG_1535 = 1535;
    public static final int TAG_1536 = 1536;
    public static final int TAG_1537 = 1537;
    public static final int TAG_1538 = 1538;
    public static final int TAG_1539 = 1539;

    /**参与hocpot人数*/
    public static final int TAG_1521 = 1521;
    /**参与hocpot次数*/
    public static final int TAG_1520 = 1520;
    /**优惠券数量*/
    public static final int TAG_1542 = 1542;
    /**
     * TAG_1545 has no description, unlike the keys around it.
     */
    public static final int TAG_1545 = 1545;
    /**安装上的刷新间隔*/
    public static final int TAG_SET_1547 = 1547;
    /**排队的人数*/
    public static final int TAG_1512 = 1512;
    /**离开局的位置*/
    public static final int TAG_1515 = 1515;
    /**圈的位置*/
    public static final int TAG_1516 = 1516;

    /**
     * TAG_4700 to TAG_4715 form one unbroken run, with two names for 4706.
     */
    public static final int TAG_4700 = 4700;
    public static final int TAG_4701 = 4701;
    public static final int TAG_4702 = 4702;
    public static final int TAG_4703 = 4703;
    public static final int TAG_4704 = 4704;
    public static final int TAG_4705 = 4705;
    public static final int TAG_4706 = 4706;
    /**
     * Same value as TAG_4706 on the line above, so both names refer to one key and a switch can
     * list only one of them.
     */
    public static final int TAG_SET_IMAGE_URL_4706 = 4706;
    /**刮刮卡抽奖：是否已经抽过奖*/
    public static final int TAG_4707 = 4707;
    /**刮刮卡抽奖：刮开了多少次*/
    public static final int TAG_4708 = 4708;
    /**刮刮卡抽奖：如果抽到的过的话，抽中的优惠券的名字*/
    public static final int TAG_4709 = 4709;
    /**
     * TAG_4710 to TAG_4714 have no descriptions, while TAG_4715 after them is documented.
     */
    public static final int TAG_4710 = 4710;
    public static final int TAG_4711 = 4711;
    public static final int TAG_4712 = 4712;
    public static final int TAG_4713 = 4713;
    public static final int TAG_4714 = 4714;
    /**刮刮卡参与*/
    public static final int TAG_4715 = 4715;
}
