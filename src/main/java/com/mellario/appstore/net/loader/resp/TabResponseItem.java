/*
 * Node of the tab tree: an id, name and icon number, plus a list of child nodes of the same type.
 * Nesting happens through subTabs, which the decoder fills from the same 1505 tag used for the
 * top-level list.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TabResponseItem
{
    @TLVAttribute(description = "频道id", tag = 1516)
    private int                   tabId;

    @TLVAttribute(description = "频道名称", tag = 1504)
    private String                tabName;

    /**
     * A short holds values only up to 32767, so icon numbers above that cannot be represented.
     */
    @TLVAttribute(description = "频道icon", tag = 1602)
    private short                 iconId;

    /**
     * A null or empty list means a leaf tab. The list holds TabResponseItem itself, so the depth
     * is whatever the response nests.
     */
    @TLVAttribute(description = "子tab列表", tag = 1505)
    private List<TabResponseItem> subTabs;

    public int getTabId()
    {
        return tabId;
    }

    public void setTabId(int tabId)
    {
        this.tabId = tabId;
    }

    public String getTabName()
    {
        return tabName;
    }

    public void setTabName(String tabName)
    {
        this.tabName = tabName;
    }

    public short getIconId()
    {
        return iconId;
    }

    public void setIconId(short iconId)
    {
        this.iconId = iconId;
    }

    public List<TabResponseItem> getSubTabs()
    {
        return subTabs;
    }

    public void setSubTabs(List<TabResponseItem> subTabs)
    {
        this.subTabs = subTabs;
    }

    @Override
    public String toString()
    {
        // Printing recurses through subTabs, so the output follows the whole subtree below this
        // node.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }

}
