/*
 * Base for speed-report items. It holds the item-kind number and the shared timing record, and
 * leaves JSON rendering to the subclasses.
 */
package com.mellario.appstore.data.speedcal.impl.item;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.speedcal.impl.CalNormalData;
import com.mellario.appstore.data.speedcal.impl.inteface.IGetJSONObj;
import org.json.JSONObject;

public abstract class CalBase implements IGetJSONObj{
	
	private int calType = 0;
	private CalNormalData nData = null;
	protected CalNormalData getNormalData() {
		return nData;
	}

	protected void setNormalData(CalNormalData nData) {
		this.nData = nData;
	}

	
	public int getCalType() {
		return calType;
	}

	public void setCalType(int calType) {
		this.calType = calType;
	}
	
	
	
	public abstract JSONObject getJsonObj();
	
	public String getSessionId() {
		// Reads Constants.sessionId on each call, giving "" for null. An item therefore reports
		// the session that is current when it is rendered.
		return (Constants.sessionId == null) ? new String("") : new String(Constants.sessionId);
	}
}
