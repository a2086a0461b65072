package com.drarivik.export_jar.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** The PC's part over loopback: the old protocol on 20202 and the new one (MINA) on 20203. */
final class PcClient {
	static final int OLD_PORT = 20202;
	static final int NEW_PORT = 20203;
	/** A loopback address of this run's own, so that runs side by side on one machine do not meet. */
	static final String HOST = "127.0." + (1 + new java.util.Random().nextInt(254)) + "." + (1 + new java.util.Random().nextInt(254));

	/** Connects, waiting up to 10 s for the server's thread to listen. */
	static Socket connect(int port) throws Exception {
		// Up to 101 tries 100 ms apart (about 10 s); the ConnectException of the last try is
		// thrown.
		for (int i = 0; ; i++) {
			try {
				Socket socket = new Socket(HOST, port);
				// A silent server fails the test after 15 s instead of hanging it.
				socket.setSoTimeout(15000);
				return socket;
			} catch (ConnectException e) {
				if (i == 100)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	/** A 32-byte old-protocol header (little-endian ints) and its data. */
	static byte[] pack(int code, int status, int extraLength, byte[] data) {
		ByteBuffer buf = ByteBuffer.allocate(32 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		// Code at byte 8 (int 2), data length at 16 (int 4), extra length at 20 and status at 24;
		// the other header bytes stay zero. A 10-byte body gives a 42-byte packet.
		buf.putInt(8, code).putInt(16, data.length).putInt(20, extraLength).putInt(24, status);
		buf.position(32);
		buf.put(data);
		return buf.array();
	}

	/** Opens a connection and passes the handshake with the given verify string. */
	static Socket handshake(String verify) throws Exception {
		Socket socket = connect(OLD_PORT);
		// The verify string goes as UTF-16LE, while request bodies go as UTF-8.
		socket.getOutputStream().write(pack(2, 0, 0, verify.getBytes(StandardCharsets.UTF_16LE)));
		return socket;
	}

	/**
	 * Waits, as a PC does, until the old server answers: a wrong verify string gets its refusal
	 * (flags 4) from the accept loop, which runs only once the service holds the server.
	 */
	static void waitForOldServer() throws Exception {
		Socket socket = handshake("NotTheDaemon");
		int[] answer = readHeader(socket);
		socket.close();
		if (answer == null || answer[3] != 4)
			throw new IOException("the old server did not refuse");
	}

	/** Handshake, then one request; the answer to the handshake is read and checked. */
	static Socket request(int code, int status, int extraLength, String json) throws Exception {
		Socket socket = handshake("ShouJiKong");
		int[] answer = readHeader(socket);
		// The answer must carry the handshake code 2 and flags 0.
		if (answer[2] != 2 || answer[3] != 0)
			throw new IOException("handshake refused, flags " + answer[3]);
		socket.getOutputStream().write(pack(code, status, extraLength,
				json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8)));
		return socket;
	}

	/** The eight header ints (code at 2, flags 3, data length 4), or null at the end of the stream. */
	static int[] readHeader(Socket socket) throws IOException {
		byte[] raw = new byte[32];
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// Reading one byte first tells a clean end of stream (null) from a header cut short, which
		// readFully reports as EOFException.
		int first = in.read();
		if (first < 0)
			return null;
		raw[0] = (byte) first;
		in.readFully(raw, 1, 31);
		ByteBuffer buf = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
		int[] header = new int[8];
		for (int i = 0; i < 8; i++)
			header[i] = buf.getInt(i * 4);
		return header;
	}

	static byte[] readData(Socket socket, int length) throws IOException {
		byte[] data = new byte[length];
		new DataInputStream(socket.getInputStream()).readFully(data);
		return data;
	}

	/** Reads packets until one under code, for up to 20 s; its data as JSON. Heartbeats and others are skipped. */
	static JSONObject readJson(Socket socket, int code) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			int[] header = readHeader(socket);
			// The deadline is checked only when a header arrives; a silent socket ends by its 15 s
			// read timeout.
			if (header == null || System.currentTimeMillis() > end)
				throw new IOException("no " + code);
			// Data of skipped packets is still read, so the next header starts at the right byte.
			byte[] data = readData(socket, header[4]);
			if (header[2] == code)
				return new JSONObject(new String(data, StandardCharsets.UTF_8));
		}
	}

	/** A new-protocol frame: cmd id, sequence, status, total length (big-endian), JSON body. */
	static void send(Socket socket, int cmdId, int sequence, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ByteBuffer buf = ByteBuffer.allocate(12 + body.length);
		// Big-endian by ByteBuffer default, status 0, and the length counts the 12-byte header: a
		// 20-byte body gives 32.
		buf.putShort((short) cmdId).putShort((short) sequence).putInt(0).putInt(12 + body.length).put(body);
		OutputStream out = socket.getOutputStream();
		out.write(buf.array());
		out.flush();
	}

	/** Reads new-protocol frames until one under cmdId; returns {cmd, seq, body}. */
	static Object[] receive(Socket socket, int cmdId) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		while (true) {
			short cmd = in.readShort();
			short seq = in.readShort();
			in.readInt();
			// The length includes the 12 header bytes already read.
			byte[] body = new byte[in.readInt() - 12];
			in.readFully(body);
			if (cmd == cmdId)
				return new Object[] {cmd, seq, new String(body, StandardCharsets.UTF_8)};
		}
	}
}
