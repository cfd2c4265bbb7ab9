/*
 * A list-loaded event that adds one flag marking whether the cached list data is effictive. The
 * constructor sets this flag after the parent fields.
 */
package com.mellario.appstore.eventbus.event;

import com.mellario.appstore.data.listdata.ListData;

public class AppListLoadCacheEvent extends AppListLoadedEvent {
    
    /**
     * The flag of the data is effictive
     */
    private boolean isDataEffictive = false;

    public AppListLoadCacheEvent(ListData listData, int state, boolean nextPage, 
    		boolean isEffictive) {
        super(listData, state, nextPage);
        // set the flag is effictive
        setDataEffictive(isEffictive);
    }

	public boolean isDataEffictive() {
		return isDataEffictive;
	}

	public void setDataEffictive(boolean isDataEffictive) {
		this.isDataEffictive = isDataEffictive;
	}

}
