/*
 * Image request condition for a single URL. The URL is stored as its only node, next to an opaque
 * tag returned by getTag and a Bitmap that stays null until setBitmap is called. getKey derives a
 * file name from the URL, and clone copies the condition.
 */
package com.mellario.appstore.data.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class RewardsItemImageCondition extends Condition implements Cloneable {
    private static final long serialVersionUID = 1L;

    private final Object mTag;

    private Bitmap mBitmap = null;

    public RewardsItemImageCondition(String sUrl, Object aTag) {
        mTag = aTag;
        List<String> nodes = new ArrayList<String>();
        nodes.add(sUrl);
        this.nodes = nodes;

        this.mType = 8;
        this.isBigIcon = true;
    }

    /**
     * Takes the text before the last "?" and after the last "/" ahead of it. For example, "img/b.png?v=2"
     * gives "b.png". With no "?", the rest of the string is used. With no "/" or no URL, the
     * result is null.
     */
    public String getKey() {
        String sUrl = getUrl();
        if (sUrl != null) {
            int end = sUrl.lastIndexOf("?");
            // The "/" is searched only before the "?", so slashes in a query are ignored:
            // "a/b.png?p=x/y" gives "b.png". A "?" at index 0 is treated as absent.
            int pos = end > 0 ? sUrl.lastIndexOf("/", end) : sUrl.lastIndexOf("/");
            String sKey = null;
            if (pos >= 0) {
                if (end > 0) {
                    sKey = sUrl.substring(pos + 1, end);
                } else {
                    sKey = sUrl.substring(pos + 1);
                }
            }
            return sKey;
        }
        return null;
    }

    public String getUrl() {
        // Unchecked cast, so nodes must hold strings, as the constructor sets them. Only the first
        // entry is read.
        List<String> nodes = (List<String>) this.nodes;
        if (nodes != null && nodes.size() > 0) {
            return nodes.get(0);
        } else {
            return null;
        }
    }

    public Object getTag() {
        return mTag;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap aBm) {
        this.mBitmap = aBm;
    }

    /**
     * If cloning is refused, this same instance is returned instead of a copy.
     */
    @Override
    protected RewardsItemImageCondition clone() {
        RewardsItemImageCondition more;
        try {
            more = (RewardsItemImageCondition) super.clone();
        } catch (CloneNotSupportedException e) {
            more = this;
        }
        return more;
    }
}
