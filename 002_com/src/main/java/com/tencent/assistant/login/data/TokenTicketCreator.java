package com.tencent.assistant.login.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a TokenTicket back from a Parcel. */
public class TokenTicketCreator implements Parcelable.Creator<TokenTicket> {

	public TokenTicket createFromParcel(Parcel in) {
		TokenTicket ticket = new TokenTicket();
		// TokenTicket reads its own fields, so the parcel must hold them in its order.
		ticket.readFromParcel(in);
		return ticket;
	}

	public TokenTicket[] newArray(int size) {
		return new TokenTicket[size];
	}
}
