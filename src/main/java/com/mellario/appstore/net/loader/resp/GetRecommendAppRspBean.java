/*
 * Response, under tag 2500006, listing recommended apps as AppInfoItem entries; getAppNodeList
 * converts them into nodes for list display, and toString dumps the fields by reflection.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.net.loader.req.bean.AppInfoItem;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 获取软件推荐列表
 */
@TLVAttribute(tag = 2500006)
public class GetRecommendAppRspBean extends BaseResponse {

    @TLVAttribute(tag = 500009)
    private ArrayList<AppInfoItem> appInfoList;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }

    public ArrayList<AppInfoItem> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(ArrayList<AppInfoItem> appInfoList) {
        this.appInfoList = appInfoList;
    }

    /**
     * Returns null, not an empty list, when appInfoList is null or empty; otherwise a new list
     * with one node per item in the same order, so three items give three nodes.
     */
    public ArrayList<AbsNode> getAppNodeList() {
        ArrayList<AbsNode> appNodeList = null;
        if (this.appInfoList != null && this.appInfoList.size() != 0) {
            appNodeList = new ArrayList<AbsNode>();
            for (AppInfoItem appInfoItem : this.appInfoList) {
                appNodeList.add(appInfoItem.toAppNode());
            }
        }
        return appNodeList;
    }

}
