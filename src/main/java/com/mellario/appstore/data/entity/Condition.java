/*
 * Describes a background request: a type code, a paging start, optional nodes, gallery paths and a
 * cancel flag. Each instance gets a distinct key from a static counter. equals and hashCode depend
 * only on that key and mType. getKey(int) prefers the icon key of the node at a position and falls
 * back to the instance key. As a dialog cancel listener it marks itself cancelled.
 */
package com.mellario.appstore.data.entity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mellario.appstore.data.listdata.AppNode;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 内部后台多线程请求 类
 * */
public class Condition implements Serializable, DialogInterface.OnCancelListener {
    public static final long serialVersionUID = 0x01;
    /** 条目图标 类型 */
    public static final byte CONDITION_TYPE_NODEAPP_ICON = 0x05;
    /** 一级分类等 标题类型 */
    public static final byte CONDITION_TYPE_NODEAPP_TEXT = 0x06;
    /** 服务端条目以后未来的类型。 */
    public static final byte CONDITION_TYPE_PRODUCT_TEXT = -1;
    /** 一些通知信息 条目 */
    public static final byte CONDITION_TYPE_SEARCH_TEXT = 0x00;
    /** 预览图类型 */
    public static final byte CONDITION_TYPE_PREVIEW_ICON = 0x01;
    /** 同DP应用 */
    public static final byte CONDITION_TYPE_SAMEDP_TEXT = 0x02;
    /** 推荐语 */
    public static final byte CONDITION_TYPE_RECOMD_TEXT = 0x03;
    /** 反馈滚动文字类型 */
    public static final byte CONDITION_TYPE_FEEDBACK_TEXT = 0x07;

    /** 抵用券商品图片 */
    public static final byte CONDITION_TYPE_REWARDS_ITEM_IMAGE = 0x08;

    public int offset = 0x01;

    public int start;

    public byte mType = -1; // 可以用 -1 表示未初始化。

    public boolean isCanceled;
    public List<?> nodes;

    public int mGalleryType = -1;
    public String mPath;
    public String mLastPath;

    public boolean isBigIcon;

    private String key;
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Counter behind default keys: the first instance gets "key:0", the next "key:1", and so on.
     */
    static int idx = 0;

    public Object tag;

    public Condition() {
        key = "key:" + idx++;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Condition other = (Condition) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        if (mType != other.mType) {
            return false;
        }
        return true;
    }

    public String getKey() {
        return key;
    }

    public String getSubKey() {
        return getKey(start);
    }

    /**
     * An AppNode at pos yields its icon key and a non-AppNode yields its toString. A null element,
     * an empty or null list, or any other exception such as an out-of-range index leaves the
     * instance key.
     */
    public String getKey(int pos) {
        String ret = key;
        if (nodes != null && nodes.size() > 0) {
            Object o = null;
            try {
                o = nodes.get(pos);
                if (o != null) {
                    ret = ((AppNode) o).getIconKey();
                }
            } catch (ClassCastException e) {

                ret = o.toString();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; e.g. a null key and mType 5 give 31 * (31 * 1 + 0) +
        // 5 = 966.
        int result = 0x01;
        result = 0x1F * result + (key == null ? 0 : key.hashCode());
        result = 0x1F * result + mType;
        return result;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Without nodes the key is used as-is, so key "key:3" prints as "key:key:3".
        return "key:" + getSubKey();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isCanceled = true;
    }

    public void setPath(String... path) {
        // Skips null or empty parts, joins the rest with ':' and cuts the trailing ':'; e.g. ("a",
        // "", "b") builds "a:b:" and ends as "a:b".
        StringBuilder sb = new StringBuilder();
        for (String s : path) {
            if (!TextUtils.isEmpty(s)) {
                sb.append(s);
                sb.append(":");
            }
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        mPath = sb.toString();
    }

}
