/*
 * Routes handler messages for AppRequestManager to TaskListener callbacks: what 0 must carry a
 * ResultMessage and becomes onResult, and what 1 must carry a StateMessage and becomes
 * onStateChange, with the message's fields passed through unchanged.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

final class ResultHandler implements MessageCallback {
	private ResultHandler(AppRequestManager owner) {
		this.owner = owner;
	}

	ResultHandler(AppRequestManager owner, byte unused) {
		this(owner);
	}
	
	final AppRequestManager owner;

    @Override
    public final void onMessage(Message message) {
        // Any other what value, or an obj that is null or of the wrong type, is dropped without a
        // call; the callback field itself must be non-null, or the call throws
        // NullPointerException.
        switch (message.what) {
        case 0: // 请求结果
            if ((null != message.obj) && (message.obj instanceof ResultMessage)) {
            	ResultMessage resultMsg = (ResultMessage) message.obj;
            	resultMsg.callback.onResult(resultMsg.viewId, resultMsg.actionId, resultMsg.response);
            }
            break;
        case 1: // 请求状态变化
            if ((null != message.obj) && (message.obj instanceof StateMessage)) {
            	StateMessage stateMessage = (StateMessage) message.obj;
            	stateMessage.callback.onStateChange(stateMessage.viewId, stateMessage.state, stateMessage.actionId, stateMessage.current, stateMessage.total);
            }
            break;
        default:
            break;
        }
    }
}
