package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the jce library's writer. Each field is a head (type in the low 4 bits, tag in the
 * high 4 bits, or 15 there and the tag in a second byte) and its value; lists and maps carry their
 * size, structs end with a STRUCT_END head.
 */
public class JceOutputStream {
	static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6,
			MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, BYTES = 13;

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	void writeHead(int type, int tag) {
		try {
			if (tag < 15) {
				out.writeByte((tag << 4) | type);
			} else {
				out.writeByte(0xF0 | type);
				out.writeByte(tag);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void write(boolean v, int tag) {
		write((byte) (v ? 1 : 0), tag);
	}

	public void write(byte v, int tag) {
		writeHead(BYTE, tag);
		bytes.write(v);
	}

	public void write(short v, int tag) {
		writeHead(SHORT, tag);
		try { out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	/**
	 * Always a 4-byte INT, unlike the jce library, which writes the smallest fitting type and
	 * ZERO_TAG for 0.
	 */
	public void write(int v, int tag) {
		writeHead(INT, tag);
		try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void write(long v, int tag) {
		writeHead(LONG, tag);
		try { out.writeLong(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void write(float v, int tag) {
		writeHead(FLOAT, tag);
		try { out.writeFloat(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void write(double v, int tag) {
		writeHead(DOUBLE, tag);
		try { out.writeDouble(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void write(String v, int tag) {
		byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
		// A 4-byte length under type 6; the jce library gives type 6 a 1-byte length and uses type
		// 7 beyond 255.
		writeHead(STRING, tag);
		try { out.writeInt(b.length); } catch (IOException e) { throw new IllegalStateException(e); }
		bytes.write(b, 0, b.length);
	}

	public void write(byte[] v, int tag) {
		writeHead(BYTES, tag);
		try { out.writeInt(v.length); } catch (IOException e) { throw new IllegalStateException(e); }
		bytes.write(v, 0, v.length);
	}

	public void write(JceStruct v, int tag) {
		writeHead(STRUCT_BEGIN, tag);
		v.writeTo(this);
		writeHead(STRUCT_END, 0);
	}

	public void write(Collection<?> v, int tag) {
		writeHead(LIST, tag);
		write(v.size(), 0);
		for (Object o : v) {
			write(o, 0);
		}
	}

	public void write(Map<?, ?> v, int tag) {
		writeHead(MAP, tag);
		write(v.size(), 0);
		for (Map.Entry<?, ?> e : v.entrySet()) {
			write(e.getKey(), 0);
			write(e.getValue(), 1);
		}
	}

	/** Writes a value of any supported kind; null fields are left out. */
	public void write(Object v, int tag) {
		if (v == null) {
			return;
		} else if (v instanceof Byte) {
			write(((Byte) v).byteValue(), tag);
		} else if (v instanceof Boolean) {
			write(((Boolean) v).booleanValue(), tag);
		} else if (v instanceof Short) {
			write(((Short) v).shortValue(), tag);
		} else if (v instanceof Integer) {
			write(((Integer) v).intValue(), tag);
		} else if (v instanceof Long) {
			write(((Long) v).longValue(), tag);
		} else if (v instanceof Float) {
			write(((Float) v).floatValue(), tag);
		} else if (v instanceof Double) {
			write(((Double) v).doubleValue(), tag);
		} else if (v instanceof String) {
			write((String) v, tag);
		} else if (v instanceof byte[]) {
			write((byte[]) v, tag);
		} else if (v instanceof JceStruct) {
			write((JceStruct) v, tag);
		} else if (v instanceof Collection) {
			write((Collection<?>) v, tag);
		} else if (v instanceof Map) {
			write((Map<?, ?>) v, tag);
		} else {
			throw new IllegalArgumentException("jce: cannot write " + v.getClass());
		}
	}
}
