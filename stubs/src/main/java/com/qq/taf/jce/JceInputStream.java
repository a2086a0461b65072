package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the jce library's reader of what JceOutputStream writes. Fields come in tag order:
 * a read skips fields of lower tags, and a field that is absent gives the default value, or an
 * error when it is required.
 */
public class JceInputStream {
	private final ByteBuffer buf;

	public JceInputStream(byte[] data) {
		buf = ByteBuffer.wrap(data);
	}

	private int headType, headTag;

	private void readHead() {
		int b = buf.get() & 0xFF;
		headType = b & 0x0F;
		headTag = b >> 4;
		if (headTag == 15) {
			headTag = buf.get() & 0xFF;
		}
	}

	/** Moves to the field of this tag and reads its head; false (position kept) when it is absent. */
	private boolean skipToTag(int tag, boolean required) {
		while (buf.hasRemaining()) {
			int pos = buf.position();
			readHead();
			if (headType == JceOutputStream.STRUCT_END || headTag > tag) {
				buf.position(pos);
				break;
			}
			if (headTag == tag) {
				return true;
			}
			skipValue(headType);
		}
		if (required) {
			// A missing required field throws IllegalStateException in this stub; the jce library
			// throws JceDecodeException.
			throw new IllegalStateException("jce: required field " + tag + " is missing");
		}
		return false;
	}

	private void skipValue(int type) {
		switch (type) {
		case JceOutputStream.BYTE: buf.get(); break;
		case JceOutputStream.SHORT: buf.getShort(); break;
		case JceOutputStream.INT: case JceOutputStream.FLOAT: buf.getInt(); break;
		case JceOutputStream.LONG: case JceOutputStream.DOUBLE: buf.getLong(); break;
		case JceOutputStream.STRING: case JceOutputStream.BYTES:
			int n = buf.getInt();
			buf.position(buf.position() + n);
			break;
		case JceOutputStream.LIST: case JceOutputStream.MAP:
			int size = read(0, 0, true) * (type == JceOutputStream.MAP ? 2 : 1);
			for (int i = 0; i < size; i++) {
				readHead();
				skipValue(headType);
			}
			break;
		case JceOutputStream.STRUCT_BEGIN:
			skipStruct();
			break;
		default:
			// Types 7 and 12 from the jce library end here, so its output is not readable by this
			// stub.
			throw new IllegalStateException("jce: bad type " + type);
		}
	}

	private void skipStruct() {
		while (true) {
			readHead();
			if (headType == JceOutputStream.STRUCT_END) {
				return;
			}
			skipValue(headType);
		}
	}

	private long readNumber() {
		switch (headType) {
		case JceOutputStream.BYTE: return buf.get();
		case JceOutputStream.SHORT: return buf.getShort();
		case JceOutputStream.INT: return buf.getInt();
		case JceOutputStream.LONG: return buf.getLong();
		default: throw new IllegalStateException("jce: type " + headType + " is no number");
		}
	}

	public boolean read(boolean v, int tag, boolean required) {
		return skipToTag(tag, required) ? readNumber() != 0 : v;
	}

	public byte read(byte v, int tag, boolean required) {
		return skipToTag(tag, required) ? (byte) readNumber() : v;
	}

	public short read(short v, int tag, boolean required) {
		return skipToTag(tag, required) ? (short) readNumber() : v;
	}

	public int read(int v, int tag, boolean required) {
		return skipToTag(tag, required) ? (int) readNumber() : v;
	}

	public long read(long v, int tag, boolean required) {
		return skipToTag(tag, required) ? readNumber() : v;
	}

	public float read(float v, int tag, boolean required) {
		return skipToTag(tag, required) ? buf.getFloat() : v;
	}

	public double read(double v, int tag, boolean required) {
		return skipToTag(tag, required) ? buf.getDouble() : v;
	}

	public String readString(int tag, boolean required) {
		if (!skipToTag(tag, required)) {
			return null;
		}
		byte[] b = new byte[buf.getInt()];
		buf.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	public JceStruct read(JceStruct proto, int tag, boolean required) {
		if (!skipToTag(tag, required)) {
			return null;
		}
		return readStruct(proto);
	}

	private JceStruct readStruct(JceStruct proto) {
		JceStruct s;
		try {
			s = proto.getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		s.readFrom(this);
		skipStruct();
		return s;
	}

	/** Reads a field shaped like proto: lists and maps take their element kinds from its first entries. */
	public Object read(Object proto, int tag, boolean required) {
		if (!skipToTag(tag, required)) {
			return null;
		}
		return readValue(proto);
	}

	private Object readValue(Object proto) {
		if (proto instanceof String) {
			byte[] b = new byte[buf.getInt()];
			buf.get(b);
			return new String(b, StandardCharsets.UTF_8);
		} else if (proto instanceof byte[]) {
			byte[] b = new byte[buf.getInt()];
			buf.get(b);
			return b;
		} else if (proto instanceof JceStruct) {
			return readStruct((JceStruct) proto);
		} else if (proto instanceof List) {
			List<?> p = (List<?>) proto;
			int n = read(0, 0, true);
			ArrayList<Object> list = new ArrayList<Object>(n);
			for (int i = 0; i < n; i++) {
				readHead();
				list.add(readValue(p.get(0)));
			}
			return list;
		} else if (proto instanceof Map) {
			Map.Entry<?, ?> p = ((Map<?, ?>) proto).entrySet().iterator().next();
			int n = read(0, 0, true);
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < n; i++) {
				readHead();
				Object k = readValue(p.getKey());
				readHead();
				map.put(k, readValue(p.getValue()));
			}
			return map;
		} else if (proto instanceof Float) {
			return buf.getFloat();
		} else if (proto instanceof Double) {
			return buf.getDouble();
		}
		long n = readNumber();
		if (proto instanceof Byte) {
			return (byte) n;
		} else if (proto instanceof Boolean) {
			return n != 0;
		} else if (proto instanceof Short) {
			return (short) n;
		} else if (proto instanceof Integer) {
			return (int) n;
		}
		return n;
	}
}
