package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class Terminal extends JceStruct {
	public String imei = "";
	public String imsi = "";
	public String macAddress = "";
	public String hardwareId = "";
	public String serialNumber = "";
	public String androidId = "";

	public Terminal() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof Terminal)) {
			return false;
		}
		Terminal other = (Terminal) o;
		return JceUtil.equals(imei, other.imei)
				&& JceUtil.equals(imsi, other.imsi)
				&& JceUtil.equals(macAddress, other.macAddress)
				&& JceUtil.equals(hardwareId, other.hardwareId)
				&& JceUtil.equals(serialNumber, other.serialNumber)
				&& JceUtil.equals(androidId, other.androidId);
	}

	/**
	 * Hashes all six fields equals compares, in the same order.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {imei, imsi, macAddress, hardwareId, serialNumber, androidId});
	}

	/**
	 * Each identifier is checked on its own: a null one leaves only its tag out, so tags 0 to 5
	 * may arrive with gaps.
	 */
	public void writeTo(JceOutputStream os) {
		if (imei != null) {
			os.write(imei, 0);
		}
		if (imsi != null) {
			os.write(imsi, 1);
		}
		if (macAddress != null) {
			os.write(macAddress, 2);
		}
		if (hardwareId != null) {
			os.write(hardwareId, 3);
		}
		if (serialNumber != null) {
			os.write(serialNumber, 4);
		}
		if (androidId != null) {
			os.write(androidId, 5);
		}
	}

	/**
	 * None of the six tags is required, so a partial set of identifiers still reads.
	 */
	public void readFrom(JceInputStream is) {
		imei = is.readString(0, false);
		imsi = is.readString(1, false);
		macAddress = is.readString(2, false);
		hardwareId = is.readString(3, false);
		serialNumber = is.readString(4, false);
		androidId = is.readString(5, false);
	}
}
