/*
 * Contract for the SMS adapters: converting between slot and SIM ids, reading a SIM id from an
 * intent, loading a message, and sending multipart text on a given SIM.
 */
package com.drarivik.export_jar.sms2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarivik.export_jar.sms.SmsMmsMessage;

import java.util.ArrayList;

public interface DualSimAdapter {

	public int toSimId(int slotId);

	public int getSimIdFromIntent(Intent intent);

	public SmsMmsMessage createSession(Context context, long id);

	public boolean isDualSimDevice();

	/**
	 * Returns true when the send was handed off; on false, DualSmsManager retries with its
	 * fallback.
	 */
	public boolean sendMultipartText(String destAddress, String scAddress, ArrayList<String> splitMessage,
			ArrayList<PendingIntent> sentItents, ArrayList<PendingIntent> deliveryIntents, int realSimId);

	public int toSlotId(int simId);

	public String getSimExtraKey();
}
