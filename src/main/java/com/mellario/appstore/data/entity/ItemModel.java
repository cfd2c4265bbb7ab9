/*
 * Holds one page of list data: the gallery and item node lists, marks, list type, data version,
 * recommendation flag and display texts. toString dumps both node lists for logging.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.data.listdata.AbsNode;
import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.ListNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemModel {
    /**
     * Holds -1 until a real count, zero or more, is set.
     */
    public int count = -1;

    public Map<Integer, Integer> mMarks;

    public byte mListType;

    public List<AbsNode> galleryCont;
    public List<AbsNode> itemCont;

    public String dataVersion;

    public boolean showRecommend = false;

    public HashMap<Integer, String> mInfoType = new HashMap<Integer, String>();

    public String mImageUrl = null;
    public String mDescription = null;
    public String mDescriptionEx = null;

    /**
     * Output looks like ",galleryCont[2<node>,<node>,]itemCont[...". Each list part appears only
     * when that list is non-null and starts with the list's size. A node that is neither ListNode
     * nor AppNode adds only its trailing comma.
     */
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(",");
        if (galleryCont != null) {
            sBuilder.append("galleryCont[");
            sBuilder.append(galleryCont.size());
            for (AbsNode itemModel : galleryCont) {
                if (itemModel instanceof ListNode) {
                    sBuilder.append(((ListNode) itemModel).toString());
                } else if (itemModel instanceof AppNode) {
                    sBuilder.append(((AppNode) itemModel).toString());
                }
                sBuilder.append(",");
            }
            sBuilder.append("]");
        }

        if (itemCont != null) {
            sBuilder.append("itemCont[");
            sBuilder.append(itemCont.size());
            for (AbsNode itemModel : itemCont) {
                if (itemModel instanceof ListNode) {
                    sBuilder.append(((ListNode) itemModel).toString());
                } else if (itemModel instanceof AppNode) {
                    sBuilder.append(((AppNode) itemModel).toString());
                }
                sBuilder.append(",");
            }
            sBuilder.append("]");
        }
        return sBuilder.toString();
    }
}
