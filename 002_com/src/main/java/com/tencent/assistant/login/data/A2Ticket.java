/*
 * Holds login tickets and keys as byte arrays, plus an int status, and moves them through a
 * Parcel. writeToParcel and readFromParcel use ParcelBytesUtil in one fixed order: the a2 pair,
 * the two st values, skey, sid, vkey, then status. A new field must take the same position in both
 * methods. isValid accepts the ticket only when a2, a2Key, st and stKey are all non-empty.
 */
package com.tencent.assistant.login.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.assistant.login.utils.ParcelBytesUtil;

import oicq.wlogin_sdk.tools.util;

public final class A2Ticket implements Parcelable {

	private byte a2[];

	private byte a2Key[];

	private byte stKey[];

	private byte st[];

	private byte skey[];

	private byte sid[];

	private byte vkey[];

	private int status;

	/**
	 * Android's Parcelable contract requires this public static CREATOR to rebuild instances.
	 */
	public static final Parcelable.Creator CREATOR = new A2TicketCreator();

	/**
	 * The read order must match writeToParcel byte for byte, or every later field is read from the
	 * wrong place.
	 */
	public void readFromParcel(Parcel in) {
		setA2(ParcelBytesUtil.readBytes(in));
		setA2Key(ParcelBytesUtil.readBytes(in));
		setStKey(ParcelBytesUtil.readBytes(in));
		setSt(ParcelBytesUtil.readBytes(in));
		setSkey(ParcelBytesUtil.readBytes(in));
		setSid(ParcelBytesUtil.readBytes(in));
		setVkey(ParcelBytesUtil.readBytes(in));
		setStatus(in.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelBytesUtil.writeBytes(dest, getA2());
		ParcelBytesUtil.writeBytes(dest, getA2Key());
		ParcelBytesUtil.writeBytes(dest, getStKey());
		ParcelBytesUtil.writeBytes(dest, getSt());
		ParcelBytesUtil.writeBytes(dest, getSkey());
		ParcelBytesUtil.writeBytes(dest, getSid());
		ParcelBytesUtil.writeBytes(dest, getVkey());
		// status is written last as a plain int and has no getter.
		dest.writeInt(this.status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public byte[] getA2() {
		return a2;
	}

	public void setA2(byte[] a2) {
		this.a2 = a2;
	}

	public byte[] getA2Key() {
		return a2Key;
	}

	public void setA2Key(byte[] a2Key) {
		this.a2Key = a2Key;
	}

	/**
	 * getSt and setSt use the stKey field, while getStKey and setStKey use st. The parcel methods
	 * pair them the same way on both sides, so the values round-trip.
	 */
	public byte[] getSt() {
		return stKey;
	}

	public void setSt(byte[] st) {
		this.stKey = st;
	}

	public byte[] getStKey() {
		return st;
	}

	public void setStKey(byte[] stKey) {
		this.st = stKey;
	}

	public void setSkey(byte[] skey) {
		this.skey = skey;
	}

	public byte[] getSkey() {
		return skey;
	}

	public byte[] getSid() {
		return sid;
	}

	public void setSid(byte[] sid) {
		this.sid = sid;
	}

	public void setVkey(byte[] vkey) {
		this.vkey = vkey;
	}

	public byte[] getVkey() {
		return vkey;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// a2, sid and vkey must be non-null here, since a2.length and new String are applied to
		// them directly.
		String localString = ("a2=" + util.buf_to_string(this.a2))
				+ " a2.length=" + a2.length + " \n" + ("a2key=" + util
				.buf_to_string(this.a2Key))
				+ " \n"
				+ ("st=" + util.buf_to_string(this.st))
				+ " \n"
				+ ("stkey=" + util.buf_to_string(this.stKey));

		return "-----------------A2Ticket start-------------\n"
				+ localString
				+ ("\nSkey=" + util.buf_to_string(this.skey))
				+ ("\nsid=" + new String(sid))
				+ ("\nvkey=" + new String(vkey))
				+ "\n-----------------A2Ticket end--------------";
	}

	public boolean isValid() {
		return (ParcelBytesUtil.isNotEmpty(this.a2))
				&& (ParcelBytesUtil.isNotEmpty(this.a2Key))
				&& (ParcelBytesUtil.isNotEmpty(this.st))
				&& (ParcelBytesUtil.isNotEmpty(this.stKey));
	}
}
