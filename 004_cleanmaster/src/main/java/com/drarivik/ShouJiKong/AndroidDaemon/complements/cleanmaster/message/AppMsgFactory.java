/*
 * Maps an action id to the matching AppMsg subclass, passing the view id, action id and send data
 * through unchanged. Each constant in AppMsgActionId has a case. Any other id yields null, so
 * callers must check the result before use.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import java.util.HashMap;

public class AppMsgFactory {
	public static IAppMsg createAppMsg(int iViewId, int iActionId,
			HashMap<String, Object> sendData) {
		AppMsg appMsg = null;
		switch (iActionId) {
		case AppMsgActionId.GET_M_APP_EXAM_REC_APP_LIST:
			appMsg = new GetExamRecAppMsg(iViewId, iActionId, sendData);
			break;
        case AppMsgActionId.GET_M_APP:
			appMsg = new GetAppMsg(iViewId, iActionId, sendData);
			break;
        case AppMsgActionId.GET_EXAM_DATA_VERSION:
        	appMsg = new GetDataVersionMsg(iViewId, iActionId, sendData);
			break;
        case AppMsgActionId.GET_EXAM_DATA_FILTER:
        	appMsg = new GetDataFilterMsg(iViewId, iActionId, sendData);
			break;
        case AppMsgActionId.GET_M_HARDWARECHECK:
            appMsg = new HardwareCheckService( iViewId, iActionId, sendData );
            break;

        default:
            break;
        }

        return appMsg;
    }
}
