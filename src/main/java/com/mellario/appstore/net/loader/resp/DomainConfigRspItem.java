/*
 * One server-issued domain entry, an integer type and a URL, whose setter appends port 80 when the
 * URL shows no port.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

public class DomainConfigRspItem {

    @TLVAttribute(tag = 305)
    private int domainType;
    
    @TLVAttribute(tag = 307)
    private String domainURL;

    public int getDomainType() {
        return domainType;
    }

    public void setDomainType(int domainType) {
        this.domainType = domainType;
    }

    public String getDomainURL() {
        return domainURL;
    }

    public void setDomainURL(String domain) {
        this.domainURL = domain;
        int pos = domainURL.indexOf(":");
        if (pos > -1) {
            String url = domainURL.substring(pos + 1);
            if ((url.indexOf("//")  > -1 )&&( url.indexOf(":") == -1)) {
                domainURL += ":" + 80;
            }
        }else{
            this.domainURL += ":" + 80;
        }
    }
    
}
