/*
 * Holds one domain type, encoded by the TLV codec under tag 305; DomainConfigReqItems collects
 * these items.
 */
package com.mellario.appstore.net.loader.req;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DomainConfigReqItem {
    @TLVAttribute(tag = 305)
    private int domainType;

    public int getDomainType() {
        return domainType;
    }

    public void setDomainType(int domainType) {
        this.domainType = domainType;
    }
}
