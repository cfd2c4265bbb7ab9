/*
 * Response carrying server-issued domain addresses, decoded from TLV tags into a session ID, a
 * script string and a wrapper for the domain entries. The domain list sits two levels deep:
 * getDomainConfigResponseItems returns a DomainConfigRspItems, whose own list holds the
 * DomainConfigRspItem entries. toString dumps every field by reflection for logging.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 服务器下发域名地址
 */
public class DomainConfigResponse extends BaseResponse {

    @TLVAttribute(tag = 100)
    private String sessionId;

    /**
     * Stored as the text received under tag 301; this class only holds it and has no logic that
     * reads it.
     */
    @TLVAttribute(tag = 301)
    private String beanShellCode;

    @TLVAttribute(description = "域名返回集合", tag = 306)
    private DomainConfigRspItems domainConfigResponseItems;

    public DomainConfigRspItems getDomainConfigResponseItems() {
        return domainConfigResponseItems;
    }

    public void setDomainConfigResponseItems(
            DomainConfigRspItems domainConfigResponseItems) {
        this.domainConfigResponseItems = domainConfigResponseItems;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getBeanShellCode() {
        return beanShellCode;
    }

    public void setBeanShellCode(String beanShellCode) {
        this.beanShellCode = beanShellCode;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.DEFAULT_STYLE);
    }

}
