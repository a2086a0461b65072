/*
 * Carries an openId, an access token and a status through a Parcel. writeToParcel and
 * readFromParcel go in the order openId, accessToken, status on both sides. isValid checks only
 * openId.
 */
package com.tencent.assistant.login.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.assistant.login.utils.ParcelBytesUtil;

public final class TokenTicket implements Parcelable {

	/**
	 * Android's Parcelable contract requires this CREATOR to rebuild instances.
	 */
	public static final Parcelable.Creator CREATOR = new TokenTicketCreator();

	private byte openId[];
	private byte accessToken[];
	private int status;

	/**
	 * The order must mirror writeToParcel exactly.
	 */
	public void readFromParcel(Parcel in) {
		setOpenId(ParcelBytesUtil.readBytes(in));
		setAccessToken(ParcelBytesUtil.readBytes(in));
		setStatus(in.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelBytesUtil.writeBytes(dest, getOpenId());
		ParcelBytesUtil.writeBytes(dest, getAccessToken());
		dest.writeInt(this.status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @param openId
	 *            the openId to set
	 */
	public void setOpenId(byte[] openId) {
		this.openId = openId;
	}

	/**
	 * @return the openId
	 */
	public byte[] getOpenId() {
		return openId;
	}

	/**
	 * @param accessToken
	 *            the accessToken to set
	 */
	public void setAccessToken(byte[] accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @return the accessToken
	 */
	public byte[] getAccessToken() {
		return accessToken;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {

		// openId and accessToken must both be non-null; they are turned into text with the
		// platform default charset.
		String content = "openId=" + new String(openId) + " " + "accesstoken="
				+ new String(accessToken);

		return "--------------TokenTicket start---------------\n" + content
				+ "\n" + "--------------TokenTicket end---------------";
	}

	/**
	 * An empty or missing access token still counts as valid.
	 */
	public boolean isValid() {

		return ParcelBytesUtil.isNotEmpty(this.openId);

	}
}
