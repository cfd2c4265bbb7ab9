/*
 * Converts network response beans into the node and brief objects the UI works with.
 * changeToProductBrief copies detail fields, fills in default tab names and makes sure an intro
 * tab exists, then resolves the app node through ItemCache.checkVersion. changeToCompostite builds
 * list nodes from game items through the same cache lookup. Instances hold no state, and the
 * singleton is created on first use without locking.
 */
package com.mellario.appstore.business;

import android.text.TextUtils;

import com.mellario.appstore.cache.ItemCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;
import com.mellario.appstore.net.loader.resp.DetailItemResponseBean;
import com.mellario.appstore.net.loader.resp.DetailTabItemBean;
import com.mellario.appstore.net.loader.resp.GameItemBean;

import java.util.ArrayList;
import java.util.Date;

public class DataConverter {

    //用于将网络获得的原始数据，转化为UI层所需的数据格式

    private static DataConverter instance;

    public static DataConverter getInstance() {

        if (instance == null)
            instance = new DataConverter();
        return instance;
    }

    public CompositeNode changeAppNodeToComposite(AppNode node) {

        CompositeNode compositeNode = new CompositeNode();
        compositeNode.setName(node.getName());
        compositeNode.setBaseNode(node);
        return compositeNode;
    }

    /**
     * Produces one composite per node, in the same order; list must not be null.
     */
    public ArrayList<CompositeNode> changeListType(ArrayList<AppNode> list) {

        ArrayList<CompositeNode> compositeList = new ArrayList<CompositeNode>();
        for (int i = 0; i < list.size(); i++) {
            compositeList.add(changeAppNodeToComposite(list.get(i)));
        }
        return compositeList;
    }

    public ProductBrief changeToProductBrief(DetailItemResponseBean response, AppNode info) {
        ProductBrief brief = new ProductBrief();
        brief.appFileSize = response.getApkSize();
        brief.appAuthorId = response.getDeveloperId();
        brief.appName = response.getAppName();
        brief.appId = response.getAppId();
        brief.appName = response.getAppName();
        brief.appPackageName = response.getAppPackage();
        brief.appVersionName = response.getAppShowVer();
        brief.appVersionCode = response.getAppVer();
        brief.appCommentStars = response.getCommentScore();
        // createDate is treated as milliseconds since the epoch and formatted with the shared
        // SDATAFORMAT.
        brief.appReleaseTime = Constants.SDATAFORMAT.format(new Date(response.getCreateDate()));
        brief.appCommentNum = response.getCurrentCc();
        brief.appDownloadTimes = response.getCurrentDc();
        brief.appDescribe = response.getDescription();
        brief.detailTab = response.getDetailTabList();
        brief.isNewest = response.getIsNewest();
        brief.publishState = response.getPublishState();
        brief.gameType = response.getGameType();
        
        boolean hasGameBrife = false;
        int gameBrifePosition = 0;
        // showType 0 is the intro tab, 1 the same-category ranking and 2 the strategy guide; an
        // empty name gets the matching default, and tabs of other types are left alone.
        if (brief.detailTab != null) {
            for (int i = 0; i < brief.detailTab.size(); i++) {
                DetailTabItemBean bean = brief.detailTab.get(i);
                switch (bean.getShowType()) {
                    case 0:
                        if (TextUtils.isEmpty(bean.getTabName())) {

                            bean.setTabName("游戏简介");
                        }
                        hasGameBrife = true;
                        break;
                    case 1:
                        if (TextUtils.isEmpty(bean.getTabName())) {

                            bean.setTabName("同类排行");
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(bean.getTabName())) {

                            bean.setTabName("游戏攻略");
                        }
                        // If a guide tab was seen, a missing intro tab is inserted at index 1
                        // instead of 0. For example, tabs of types 1 and 2 become 1, intro, 2,
                        // while a single type 1 tab becomes intro, 1.
                        gameBrifePosition = 1;
                        break;
                }
                
                
            }
            
            if (!hasGameBrife) {
                DetailTabItemBean detaiTab1 = new DetailTabItemBean();
                detaiTab1.setShowType((byte) 0);
                detaiTab1.setTabName("游戏简介");
                brief.detailTab.add(gameBrifePosition, detaiTab1);
            }
        }
        
        
        brief.appAuthorName = response.getDeveloperName();
        brief.gameCategory = response.getGameCategory();
        brief.lastUpdateTime = response.getLastUpdateTime();
        brief.thumbKey = response.getPicVers();
        brief.task = response.getTaskItem();
        brief.thumbSmallKey = response.getThumbnailVers();
        brief.isAd = response.isAd();
        brief.isOfficial = response.isOfficial();
        brief.isSafes = response.isSafe();
        // The caller's info is changed in place: an appid of -1 or a null package name is filled
        // from the response before the cache lookup.
        info.setAppid((info.getAppid() == -1) ? response.getAppId() : info.getAppid());
        info.setPackageName((info.getPackageName() == null) ? response.getAppPackage() : info
                .getPackageName());
        // The brief keeps whatever node checkVersion returns, and that node's version name is
        // replaced by the response's shown version when that is non-empty.
        AppNode node = ItemCache.getInstance().checkVersion(info);
        brief.appNode = node;
        if (!TextUtils.isEmpty(brief.appVersionName)) {
            node.setVersionName(brief.appVersionName);
        }
        return brief;
    }

    public ArrayList<CompositeNode> changeToCompostite(ArrayList<GameItemBean> list) {
        ArrayList<CompositeNode> listComposite = new ArrayList<CompositeNode>();
        for (int i = 0; i < list.size(); i++) {
            GameItemBean tempItem = list.get(i);
            CompositeNode tempNode = new CompositeNode();
            AppNode appNode = new AppNode();
            appNode.setAppid(tempItem.getAppID());
            appNode.setPackageName(tempItem.getPackageName());
            appNode.setVersionCode(tempItem.getVersion());
            // The cache lookup uses only id, package and version; the display fields below are
            // then set on the node it returns.
            appNode = ItemCache.getInstance().checkVersion(appNode);
            appNode.setSort(tempItem.getGameCategory());
            appNode.setDownloadCount(tempItem.getGameDownTimes());
            appNode.setFileSize(tempItem.getGameSize());
            appNode.setStar(tempItem.getGameStar().byteValue());
            appNode.setName(tempItem.getGameName());
            appNode.setVersionName(tempItem.getShowVersion());
            tempNode.setBaseNode(appNode);
            // Every item gets base node type 31.
            tempNode.setBaseNodeType(31);
            listComposite.add(tempNode);
        }
        return listComposite;
    }

}
