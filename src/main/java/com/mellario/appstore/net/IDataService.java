package com.mellario.appstore.net;

import com.mellario.appstore.activity.luckgame.GetAllGoodsBean;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.luckgame.ExchangeBean;
import com.mellario.appstore.net.loader.req.BuddyReqItems;
import com.mellario.appstore.net.loader.req.bean.AppInfoItem;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.RewardsMissionItemBean;
import com.mellario.appstore.push.PushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getPush, getUserInfo and getUserInfos return data directly. Every other method returns
 * void, so callers cannot get a result from the call itself.
 */
public interface IDataService {

    /**
     * 获取游戏推送数据.
     */
    PushBean getPush();

    /**
     * 获取同样游戏类型的排行榜数据
     *
     * @param bean     列表的数据节点
     * @param listid   游戏的列表id
     * @param count    每页条数
     * @param page     页码
     * @param type     类型
     */
    void getSameKindRankItemResponseBean(AppNode bean, String listid, int count, int page, int type);

    /**
     * 自动登录认证
     *
     * @param forceLogin 是否强制登录
     */
    void loginAuto(byte forceLogin);

    /**
     * 访问手动登陆接口
     */
    void loginManually(String userName, String pwd);

    /**
     * 获取详情数据
     *
     * @param node 列表的数据节点
     */
    void getDetailItem(AppNode node);

    /**
     * 获取个人中心首页推荐的热门主题
     */
    void getPersonPageRecommend();

    /**
     * 注册帐号
     *
     * @param userName 用户名
     * @param pwd      密码
     * @param authcode 验证码
     *
     */
    void registerAccount(String userName, String pwd, String authcode, byte forceLogin);

    /**
     * 获取用户信息接口
     *
     */
    UserinfoBean getUserInfo();

    /**
     * 登录以后获取用户资产信息
     *
     */
    void getUserAssertInfo();

    /**
     * 获取推荐信息接口
     *
     * @param pkgName  要推荐应用的包名
     */
    void getRecommendApp(String pkgName);

    /**
     * 上传客户端软件安装列表到服务器
     *
     * @param clientCode client名称
     * @param netType    联网类型
     * @param appList    已安装应用列表
     */
    void sendInstallApkInfo(String clientCode, int netType, ArrayList<AppInfoItem> appList);

    /**
     * 提交自动安装的应用结果
     *
     * @param list 应用列表
     */
    void setRecommendApp(ArrayList<AppInfoItem> list);

    /**
     * 一键查找朋友
     *
     * @param type     查找类型
     * @param retrieve 查找源
     */
    void findFriend(int type, String retrieve);

    /**
     * 请求重置密码.
     *
     * @param userName   用户名
     * @param authCode   验证码
     * @param memberPass 用户新密码
     */
    void findPassword(String userName, String authCode, String memberPass);

    /**
     * 修改密码
     */
    void modifyPassword(String oldPwd, String newPwd);

    /**
     * 获取验证码接口
     *
     * @param userName
     *            用户名
     * @param type
     *            请求验证码的类型
     */
    void getAuthCode(String userName, int type);

    /**
     * 批量获取用户信息
     */
    List<UserinfoBean> getUserInfos(ArrayList<String> uids);

    /**
     * 更新用户信息
     *
     * @param userinfo 用户信息
     */
    void modifyUserInfo(UserinfoBean userinfo);

    /**
     * 通过当前用户信息,获得推荐游戏列表接口
     */
    void recommendGame(int clientCode, int pageIndex, ArrayList<String> pageSize);

    /**
     * 绑定账户接口
     *
     * @param phone      手机号
     * @param authCode   验证码
     */
    void bindMobile(String phone, String authCode);

    /**
     * 解除绑定远程服务器
     */
    void unBindMobile(String userName, String pwd, String phone);

    /**
     * 检测是否有新的动态
     */
    void existNewFeed(long updateTime);

    /**
     * 获取自定义动态
     */
    void getFriendFeed(int updateTime, long isNew, byte index);

    /**
     * 个人中心动态
     */
    void getUserFeed(String userName, int updateTime, long isNew, byte index);

    /**
     * 根据手机号邀请好友
     */
    void inviteBuddy(String mobilePhone);

    /**
     * 删除好友
     */
    void deleteBuddy(int buddyId, String mobilePhone);

    /**
     * 获取好友列表
     */
    void getBuddyList(String userName, long updateTime, int index);

    /**
     * 获取邀请列表
     */
    void getInviteList(long updateTime, int index);

    /**
     * 好友关系查询
     *
     * @param items      {{userid，username},{userid，username},{userid，username}}
     */
    void getRelationStatus(ArrayList<BuddyReqItems> items);

    /**
     * 通过接口获取用户个人信息
     */
    void getBuddyInfo(String buddyId, String mobilePhone);

    /**
     * 同意好友请求
     *
     * @param buddyId 请求者ID
     * @param token   验证信息
     */
    void acceptBuddy(int buddyId, String token);

    /**
     * 拒接好友
     *
     * @param buddyId 请求者ID
     * @param token   验证信息
     */
    void rejectBuddy(int buddyId, String token);

    /**
     * Finish rewards missions.
     *
     * @param userName   userID
     * @param token     userToken
     * @param missionId missioId
     * @param packageName missionKey
     */
    void FinishRewardsMissions(String userName, String token,
                               int missionId, RewardsMissionItemBean achiveData,
                               String packageName);

    /**
     * Request reward list.
     *
     * @param type the type
     */
    void blockGetRewardsMissions(int type);

    /**
     * 获取兑换商品列表
     *
     *
     * @param goodsPageReqBean the reward goods page req bean
     */
    void getAllGoods(GetAllGoodsBean goodsPageReqBean);

    /**
     * 获取某件商品的详情
     *
     * @param goodsid the goodsid
     */
    void getGoodsDetailById(long goodsid);

    /**
     * 获取某件商品的用户中心专用厂商信息
     *
     * @param goodsid the goodsid
     */
    void getUserGoodsInfo(long goodsid, int packageName);

    /**
     * Exchange.
     *
     * @param exchangebean exchangebean
     */
    void exchange(ExchangeBean exchangebean);

    void getSameGamePlayer();

    /**
     * 获取系统消息
     */
    void getSystemMessage();

}
