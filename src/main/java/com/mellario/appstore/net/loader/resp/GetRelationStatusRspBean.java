/*
 * Response carrying a list of friend relationship status wrappers read from tag 50720004; the list
 * stays null until set.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class GetRelationStatusRspBean extends BaseResponse {

    /**
     * Package-private, so classes in this package can reach it without the getter.
     */
    @TLVAttribute(description = "好友关系状态列表包装项", tag = 50720004)
    ArrayList<RelationStatusItems> relationStatusList;

    public ArrayList<RelationStatusItems> getRelationStatusList() {
        return relationStatusList;
    }

    public void setRelationStatusList(
            ArrayList<RelationStatusItems> relationStatusList) {
        this.relationStatusList = relationStatusList;
    }

}
