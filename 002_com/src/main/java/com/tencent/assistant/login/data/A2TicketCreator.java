package com.tencent.assistant.login.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a A2Ticket back from a Parcel. */
public class A2TicketCreator implements Parcelable.Creator<A2Ticket> {

	public A2Ticket createFromParcel(Parcel in) {
		A2Ticket ticket = new A2Ticket();
		// A2Ticket reads its own fields, in the order in which they were written.
		ticket.readFromParcel(in);
		return ticket;
	}

	public A2Ticket[] newArray(int size) {
		return new A2Ticket[size];
	}
}
