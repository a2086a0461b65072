/*
 * Delivers finished upgrade checks: a what 0 message carrying an UpgradeResult is unpacked and
 * passed to its UpgradeCallback, and other messages are ignored.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

final class UpgradeHandler implements MessageCallback
{

	@Override
	public final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			if (msg.obj != null && (msg.obj instanceof UpgradeResult))
			{
				UpgradeResult result = (UpgradeResult) msg.obj;
				result.callback.onPatchResult(result.response, result.apps);
			}
			break;
		default:
			break;
		}
	}
}
