/*
 * Top-level tab frame response that adds a frame version and the list of main tabs to
 * BaseResponse. Each TabResponseItem can hold its own sub-tab list, so the tabs form a tree.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TabResponse extends BaseResponse
{
    @TLVAttribute(description = "框架版本", tag = 1501)
    private String frameVer;

    /**
     * Tag 1505 is also used for TabResponseItem.subTabs, so the same tag carries the tab list at
     * every depth of the tree.
     */
    @TLVAttribute(description = "主tab列表", tag = 1505)
    private List<TabResponseItem> tabs;

    public String getFrameVer()
    {
        return frameVer;
    }

    public void setFrameVer(String frameVer)
    {
        this.frameVer = frameVer;
    }

    public List<TabResponseItem> getTabs()
    {
        return tabs;
    }

    public void setTabs(List<TabResponseItem> tabs)
    {
        this.tabs = tabs;
    }

    @Override
    public String toString()
    {
        // reflectionToString prints every non-transient field, including inherited ones. The tabs
        // list prints through each item's own toString.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }

}
