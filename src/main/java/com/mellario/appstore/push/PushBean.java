/*
 * A concrete push message that carries its display items as a list. setPush keeps the given list
 * itself rather than a copy, so later changes by the caller show through.
 */
package com.mellario.appstore.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PushBean extends PushMsg implements Serializable{
	
    private static final long serialVersionUID = -8321787554300700474L;
    /**
     * 推送的数据
     */
    List<PushViewItem> pushs = new ArrayList<PushViewItem>();
    
    public List<PushViewItem> getPush() {
        return pushs;
    }
    public void setPush(List<PushViewItem> pushItemList) {
        this.pushs = pushItemList;
    }
}
