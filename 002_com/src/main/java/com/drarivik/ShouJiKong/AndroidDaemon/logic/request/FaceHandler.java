/*
 * Receives messages handed over through MessageCallback; a what 0 message carrying a FaceResult
 * passes its key and Response to that result's ImageCallback.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

final class FaceHandler implements MessageCallback
{

	@Override
	public final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			// The instanceof test also fails on null, so a missing or foreign obj is dropped;
			// result.callback itself is not checked and must be set by the sender.
			if (msg.obj != null && (msg.obj instanceof FaceResult))
			{
				FaceResult result = (FaceResult) msg.obj;
				result.callback.onImageResult(result.key, result.response);
			}
			break;

		case 1:
			if (msg.obj != null && (msg.obj instanceof TaskEntry))
			{
				TaskEntry entry = (TaskEntry) msg.obj;

				ImageCallback callback = entry.callback;
				int status = entry.status;
				String key = entry.url;
				long contentLength = entry.startTime;
				long finishedLength = entry.endTime;

			}

			break;

		default:
			break;
		}
	}
}
