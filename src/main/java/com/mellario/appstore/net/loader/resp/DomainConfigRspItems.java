/*
 * Wrapper for the list of DomainConfigRspItem entries read from tag 600, nested inside
 * DomainConfigResponse under tag 306.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DomainConfigRspItems {

    /**
     * Has no initializer, so it stays null until set.
     */
    @TLVAttribute(description = "域名返回集合", tag = 600)
    private ArrayList<DomainConfigRspItem> domainConfigResponseItemList;

    public ArrayList<DomainConfigRspItem> getDomainConfigResponseItemList() {
        return domainConfigResponseItemList;
    }

    public void setDomainConfigResponseItemList(
            ArrayList<DomainConfigRspItem> domainConfigResponseItemList) {
        this.domainConfigResponseItemList = domainConfigResponseItemList;
    }
}
