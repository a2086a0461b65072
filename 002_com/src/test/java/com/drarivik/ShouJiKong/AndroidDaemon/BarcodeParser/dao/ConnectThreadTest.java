package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectThreadTest {

	/** The PC's packet head: 32 bytes, little-endian function code at 8, data size at 16, CRC32 at 24. */
	private static byte[] head(int funCode, byte[] data) {
		CRC32 crc = new CRC32();
		// The CRC covers the body only; the head's other bytes stay zero.
		crc.update(data);
		return ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putInt(8, funCode).putInt(16, data.length)
				.putInt(24, (int) crc.getValue()).array();
	}

	private static int readHead(DataInputStream in) throws Exception {
		byte[] head = new byte[32];
		in.readFully(head);
		ByteBuffer buffer = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		// The body is skipped; only the function code is returned.
		in.skipBytes(buffer.getInt(16));
		return buffer.getInt(8);
	}

	/** PC pairing: the PC pushes the jar in CRC-checked chunks; the phone acknowledges each, keeps the jar and reports itself connected. */
	@Test
	public void pairingReceivesThePushedJar() throws Exception {
		// 3000 bytes in chunks of 1024 give 1024, 1024 and 952, hence the three ACKs awaited
		// below.
		final byte[] jar = new byte[3000];
		// A fixed seed, so every run pushes the same bytes.
		new java.util.Random(7).nextBytes(jar);
		// Holds the query, three ACKs and the final answer, with room for a failure marker.
		final BlockingQueue<Integer> heard = new ArrayBlockingQueue<Integer>(16);
		ServerSocket pc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread pcSide = new Thread(() -> {
			try (Socket phone = pc.accept()) {
				DataInputStream in = new DataInputStream(phone.getInputStream());
				OutputStream out = phone.getOutputStream();
				heard.add(readHead(in)); // md5 query
				// The answer to the phone's md5 query carries an empty body.
				out.write(head(28711, new byte[0]));
				for (int from = 0; from < jar.length; from += 1024) {
					byte[] chunk = java.util.Arrays.copyOfRange(jar, from, Math.min(jar.length, from + 1024));
					out.write(head(28712, chunk));
					out.write(chunk);
					heard.add(readHead(in)); // chunk ACK
				}
				// An empty chunk ends the push.
				out.write(head(28712, new byte[0]));
				heard.add(readHead(in)); // connected
			} catch (Exception e) {
				// A failure shows up as a wrong value at the next assertion, not as a 20-second
				// wait.
				heard.add(-1);
			}
		});
		pcSide.start();
		Handler handler = new Handler(Looper.getMainLooper());
		new ConnectThread(new String[] { "127.0.0.1", String.valueOf(pc.getLocalPort()), "", "1" },
				new HashMap<String, String>(), handler).start();
		// Each poll waits up to 20 seconds, so a silent phone fails the test instead of hanging
		// it.
		assertEquals(28722, (int) heard.poll(20, TimeUnit.SECONDS));
		for (int i = 0; i < 3; i++) {
			assertEquals(28713, (int) heard.poll(20, TimeUnit.SECONDS));
		}
		assertEquals(28708, (int) heard.poll(20, TimeUnit.SECONDS));
		pc.close();
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PcJar/microservice.jar");
		// The kept jar must equal the pushed bytes exactly, chunk order included.
		assertArrayEquals(jar, Files.readAllBytes(kept.toPath()));
		new File("/data/local/tmp/microservice.jar").delete();
	}
}
