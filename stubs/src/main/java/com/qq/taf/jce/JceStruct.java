package com.qq.taf.jce;

/**
 * Stand-in for the jce serialisation library (not served by a registry): a struct writes its
 * fields by tag to a JceOutputStream and reads them back from a JceInputStream.
 */
public abstract class JceStruct implements java.io.Serializable {

	public abstract void writeTo(JceOutputStream os);

	public abstract void readFrom(JceInputStream is);

	public void display(StringBuilder sb, int level) {
	}

	public void displaySimple(StringBuilder sb, int level) {
	}

	public byte[] toByteArray() {
		JceOutputStream os = new JceOutputStream();
		writeTo(os);
		return os.toByteArray();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		display(sb, 0);
		return sb.toString();
	}
}
