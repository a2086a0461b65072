/*
 * Models one SMS message so that a reply can be sent to its sender. It is built either from
 * explicit fields or from the PDUs of a received SMS, and either way SmsUtils resolves the address
 * to contact details and a display name. Thread and message ids start at 0 and are looked up
 * through SmsUtils when first needed. send() marks the message read, then hands the reply text and
 * its own address, thread id, pcMsgId and simId to an SmsSender.
 */
package com.drarivik.export_jar.sms;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.drarivik.export_jar.common.log.Logger;

public final class SmsMmsMessage {

	private Context context = null;

	private String address = "";

	private String body = "";

	private long date = 0;

	private String contactName;

	private String contactType;

	private String displayName;

	private int messageType = 0;

	private long threadId = 0;

	private long messageId = 0;

	private boolean isEmail = false;

	private int pcMsgId = 0;

	/**
	 * Passed to SmsUtils.findMessageId when the message id is looked up; resetSendType puts it
	 * back to 1.
	 */
	private int sendType = 1;

	/**
	 * -1 until set; forwarded unchanged to SmsSender.
	 */
	private int simId = -1;
	
	public void setPcMsgId(int pcMsgId) {
		this.pcMsgId = pcMsgId;
	}

	public int getPcMsgId() {
		return pcMsgId;
	}

	public SmsMmsMessage() {
		this.contactName = "";
		this.contactType = "";
		this.displayName = "";
	}

	/**
	 * Well-formed SMS addresses are looked up as phone numbers and shown formatted, and anything
	 * else is looked up as an email. With a null address, displayName stays "" and isEmail stays
	 * false.
	 */
	public SmsMmsMessage(Context context, String address, String body,
			long date, long threadId, long messageId, int simId) {
		contactName = "";
		contactType = "";
		displayName = "";
		this.context = context;
		this.address = address;
		this.body = body;
		this.date = date;
		this.messageType = 0;
		ContactInfo info = null;
		if (this.address != null) {
			if (PhoneNumberUtils.isWellFormedSmsAddress(this.address)) {
				info = SmsUtils.getPersonByPhone(this.context, this.address);
				displayName = PhoneNumberUtils.formatNumber(this.address);
				isEmail = false;
			} else {
				info = SmsUtils.getPersonByEmail(this.context, this.address);
				displayName = this.address;
				isEmail = true;
			}
		}
		if (info != null) {
			contactName = info.name;
			contactType = info.type;
			// A matched contact's display name replaces the formatted number or the raw address.
			displayName = info.displayName;
		}
		this.threadId = threadId;
		this.messageId = messageId;
		this.simId = simId;

		// displayName can only be null here if formatNumber or the contact lookup produced null;
		// the system "unknown name" string is used instead, which needs a non-null context.
		if (displayName == null) {
			displayName = this.context
					.getString(android.R.string.unknownName);
		}
	}

	public SmsMmsMessage(Context context, SmsMessage[] msgs, long date) {
		contactName = "";
		contactType = "";
		displayName = "";

		// With no PDUs or no context, every field keeps its default and context stays null.
		if ((msgs == null) || (msgs.length < 1) || (context == null)) {
			return;
		}

		SmsMessage sms = msgs[0];

		this.context = context;
		this.date = date;
		messageType = 0;

		// If this throws, address keeps its default "".
		try {
			address = sms.getDisplayOriginatingAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}

		isEmail = sms.isEmail();

		String bodyText = "";
		try {
			// A single PDU or a replace-type message uses the first PDU's display body; otherwise
			// the parts are joined in array order, e.g. "Hel", "lo" and " you" give "Hello you".
			// On any exception the body stays "".
			if ((msgs.length == 1) || sms.isReplace()) {
				bodyText = sms.getDisplayMessageBody();
			} else {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < msgs.length; i++) {
					builder.append(msgs[i].getMessageBody());
				}
				bodyText = builder.toString();
			}
		} catch (Exception e) {
			Logger.log("tag_sms", "SmsMmsMessage<init> exception: " + e.toString());
		}

		this.body = bodyText;

		ContactInfo info = null;
		if (this.isEmail) {
			Logger.log("tag_sms", "Sms came from email gateway");
			if (address != null) {
				info = SmsUtils.getPersonByEmail(this.context, address);
			}
			// Email-gateway messages show the raw address, which the contact name overrides when
			// found.
			displayName = address;
		} else {
			Logger.log("tag_sms", "Sms did NOT come from email gateway");
			if (address != null) {
				info = SmsUtils.getPersonByPhone(this.context, address);
				displayName = PhoneNumberUtils.formatNumber(address);
			}
		}
		if (info != null) {
			contactName = info.name;
			contactType = info.type;
			displayName = info.displayName;
		}
		if (displayName == null) {
			displayName = this.context
					.getString(android.R.string.unknownName);
		}
	}

	public long getMessageId() {
		loadMessageId();
		return messageId;
	}

	/**
	 * 0 means not yet resolved. The thread id is resolved first because findMessageId matches on
	 * thread, date, body, messageType and sendType. A lookup that returns 0 is tried again on the
	 * next call.
	 */
	private void loadMessageId() {
		if (messageId == 0) {
			if (threadId == 0) {
				loadThreadId();
			}
			messageId = SmsUtils
					.findMessageId(context, threadId, date, body,
							messageType, sendType);
		}
	}
	
	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		// Replaces a null body with "" and keeps it, so later calls skip the check.
		if (body == null) {
			body = "";
		}
		return body;
	}

	public void setBody(String msgBody) {
		this.body = msgBody;
	}
	
	public long getDate() {
		return date;
	}

	public String getDisplayName() {
		if (displayName == null) {
			displayName = context
					.getString(android.R.string.unknownName);
		}
		return displayName;
	}

	public long getThreadId() {
		loadThreadId();
		return threadId;
	}

	/**
	 * Only queries when the id is still 0, matching the thread by address.
	 */
	private void loadThreadId() {
		if (threadId == 0) {
			threadId = SmsUtils.getThreadIdForAddress(context, address);
		}
	}

	/**
	 * The message id is loaded before setMessageRead so the read flag goes to the right row.
	 * getThreadId resolves the thread if it is still 0, and the result is SmsSender.send's return
	 * value.
	 */
	public boolean send(String msgBody) {
		loadMessageId();
		SmsUtils.setMessageRead(context, messageId, messageType);
		SmsSender sender = new SmsSender(context,
				new String[] { address }, msgBody, getThreadId(), pcMsgId, simId);
		return sender.send();
	}

	public String getAddress() {
		return address;
	}
	
	public void setSimId(int simId) {
		this.simId = simId;
		
	}
	
	public int getSimId() {
		return simId;
	}
	
	public void resetSendType() {
		sendType = 1;
	}
}
