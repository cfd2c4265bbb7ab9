/*
 * Integer result codes grouped by feature. Some values repeat: REPORT_FAIL and
 * REWARDS_MISSION_INVALID are both 3000, so a bare code can't tell them apart without knowing
 * which request it came from. SUCCESS matches IDataLoader.SUCCESS, the code DataLoader accepts by
 * default.
 */
package com.mellario.appstore.net;

public interface IResponseCode {
	public static final int RET_SUCCESSFUL = 0;
	public static final int RET_ERROR_CODE = 1;
	public static final int RET_ERROR_UNKNOWN = 2;
	public static final int SUCCESS = 2000;
	public static final int REPORT_FAIL = 3000;

	public static final int REWARDS_MISSION_INVALID = 3000;
	public static final int REWARDS_MISSION_MISSION_NOT_EXISTS = 4000;
	public static final int REWARDS_MISSION_MISSION_OUT_OF_DATE = 4001;
	public static final int REWARDS_MISSION_DONE = 4002;
	public static final int REWARDS_MISSION_SERVER_ERROR = 5000;

	public static final int PUSH_GET_NOT_NEED = 7001;
	public static final int PUSH_GET_NEED = 7002;

	public static final int SUCCESS_NOT_UPDATE = 6000;
	public static final int SUCCESS_SUG_UPDATE = 6001;
	public static final int SUCCESS_ENF_UPDATE = 6002;
}
