/*
 * Turns a Message back into a callback call: what 0 carries a ResultMessage2 whose callback gets
 * onResult, and what 1 carries a TaskInfo whose data gets onStateChange with its status, URL and
 * times. Any other what value, or a payload of the wrong type, is dropped without a call.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

final class MessageDispatcher implements MessageCallback
{
	private final JarManager2 owner;
	
	MessageDispatcher(JarManager2 instance)
	{
		owner = instance;
	}
	
	@Override
	public final void onMessage(Message paramMessage)
	{
		ResultMessage2 resultMessage;
		TaskInfo info;
		
		switch (paramMessage.what) {
		case 0:
			if (paramMessage.obj != null && paramMessage.obj instanceof ResultMessage2)
			{
				resultMessage = (ResultMessage2) paramMessage.obj;
				resultMessage.callback.onResult(resultMessage.url, resultMessage.response);
			}
			break;
		case 1:
			if (paramMessage.obj != null && paramMessage.obj instanceof TaskInfo)
			{
				info = (TaskInfo) paramMessage.obj;
				info.data.onStateChange(info.status, info.url, info.startTime, info.endTime);
			}
			break;
		}
	}
}
