/*
 * Single-SIM implementation of DualSimAdapter. It sends through the platform default SmsManager
 * and gives fixed answers: every slot and SIM maps to 0, intents yield -1, the device is never
 * dual-SIM, and there is no extra key.
 */
package com.drarivik.export_jar.sms2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.drarivik.export_jar.sms.SmsMmsMessage;
import com.drarivik.export_jar.sms.SmsUtils;

import java.util.ArrayList;

final public class DefaultSmsAdapter implements DualSimAdapter {
	private Context context = null;

	public DefaultSmsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int toSimId(int slotId) {
		return 0;
	}

	@Override
	public final int getSimIdFromIntent(Intent intent) {
		return -1;
	}

	@Override
	public final SmsMmsMessage createSession(Context context, long id) {
		// Uses the context stored at construction; the context argument is not read.
		return SmsUtils.getMessageDetail(this.context, id, this);
	}

	@Override
	public final boolean isDualSimDevice() {
		return false;
	}

	@Override
	public final boolean sendMultipartText(String destAddress, String scAddress, ArrayList<String> splitMessage,
			ArrayList<PendingIntent> sentItents, ArrayList<PendingIntent> deliveryIntents, int simId) {

		// The simId argument is ignored and the platform chooses the SIM. The method returns true
		// whenever this call returns, so a failure can only surface as an exception.
		SmsManager.getDefault().sendMultipartTextMessage(destAddress, scAddress, splitMessage,
				sentItents, deliveryIntents);
		return true;
	}

	@Override
	public final int toSlotId(int simId) {
		return 0;
	}
	
	@Override
	public final String getSimExtraKey() {
		return null;
	}

}
