/*
 * Wraps the list of DomainConfigReqItem entries under TLV tag 600, described as the domain request
 * item set. DomainConfigRequest nests this wrapper under its own tag 304.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DomainConfigReqItems {
    @TLVAttribute(description = "域请求项集和", tag = 600)
    private ArrayList<DomainConfigReqItem> domainConfigReqItems;

    public ArrayList<DomainConfigReqItem> getDomainConfigItemList() {
        return domainConfigReqItems;
    }

    public void setDomainConfigItemList(ArrayList<DomainConfigReqItem> items) {
        this.domainConfigReqItems = items;
    }
}
