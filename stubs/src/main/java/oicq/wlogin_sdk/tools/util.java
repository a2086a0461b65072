package oicq.wlogin_sdk.tools;

/** Stand-in for the QQ sign-in SDK's byte helpers: big-endian numbers and hex text. */
public class util {

	public static int buf_to_int8(byte[] b, int off) {
		return b[off] & 0xFF;
	}

	public static int buf_to_int32(byte[] b, int off) {
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	public static String buf_to_string(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] string_to_buf(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
