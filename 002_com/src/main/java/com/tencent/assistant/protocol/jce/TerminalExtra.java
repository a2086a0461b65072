package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class TerminalExtra extends JceStruct {
	public String cpuName = "";
	public String cpuFrequency = "";
	public int cpuCoreCount = 0;
	public long ramSize = 0L;
	public long romSize = 0L;
	public String internalStorage = "";
	public String externalStorage = "";

	public TerminalExtra() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof TerminalExtra)) {
			return false;
		}
		TerminalExtra other = (TerminalExtra) o;
		return JceUtil.equals(cpuName, other.cpuName)
				&& JceUtil.equals(cpuFrequency, other.cpuFrequency)
				&& JceUtil.equals(cpuCoreCount, other.cpuCoreCount)
				&& JceUtil.equals(ramSize, other.ramSize)
				&& JceUtil.equals(romSize, other.romSize)
				&& JceUtil.equals(internalStorage, other.internalStorage)
				&& JceUtil.equals(externalStorage, other.externalStorage);
	}

	/**
	 * Hashes the seven fields equals compares.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {cpuName, cpuFrequency, cpuCoreCount, ramSize, romSize, internalStorage, externalStorage});
	}

	public void writeTo(JceOutputStream os) {
		if (cpuName != null) {
			os.write(cpuName, 0);
		}
		if (cpuFrequency != null) {
			os.write(cpuFrequency, 1);
		}
		// The core count and sizes are primitives and are always written, so 0 goes on the wire as
		// a value; only null strings are left out.
		os.write(cpuCoreCount, 2);
		os.write(ramSize, 3);
		os.write(romSize, 4);
		if (internalStorage != null) {
			os.write(internalStorage, 5);
		}
		if (externalStorage != null) {
			os.write(externalStorage, 6);
		}
	}

	/**
	 * Tags 0 to 6 are all optional; an absent number keeps the field's current value.
	 */
	public void readFrom(JceInputStream is) {
		cpuName = is.readString(0, false);
		cpuFrequency = is.readString(1, false);
		cpuCoreCount = is.read(cpuCoreCount, 2, false);
		ramSize = is.read(ramSize, 3, false);
		romSize = is.read(romSize, 4, false);
		internalStorage = is.readString(5, false);
		externalStorage = is.readString(6, false);
	}
}
