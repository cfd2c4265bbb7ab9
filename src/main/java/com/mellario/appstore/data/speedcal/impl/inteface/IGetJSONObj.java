/*
 * Contract for rendering a speed record as a JSON object. The shown implementations return null
 * when they have nothing to render.
 */
package com.mellario.appstore.data.speedcal.impl.inteface;

import org.json.JSONObject;

public interface IGetJSONObj {
	public JSONObject getJsonObj();
}
