package com.drarivik.export_jar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import java.net.ConnectException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PC-link service body as the app drives it, answering a PC on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CMicroServiceTest {
	private Application app;
	private CMicroService service;
	/** what/arg1 of each message the service hands the app. */
	private final List<int[]> hub = new CopyOnWriteArrayList<int[]>();

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("servicepreferences", Context.MODE_PRIVATE).edit()
				.putString("bind_address", "127.0.0.1").commit();
		CMicroService.registerCallBack((Message msg) -> hub.add(new int[] {msg.what, msg.arg1}));
		service = new CMicroService(app);
		service.onCreate();
		service.onStart(new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.MY_SERVICE"), 1);
	}

	@After
	public void stop() {
		service.onDestroy();
		CMicroService.cancelCallBack();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void pcConnectsAndDisconnectsThroughTheHeartbeat() throws Exception {
		Socket pc = PcClient.request(3, 0, 1, null);
		waitFor(() -> CMicroService.m_bIsConn);
		assertTrue(CMicroService.isInfinitedSendConnect());
		assertEquals(1, CMicroService.getConnectType());
		waitFor(() -> hub.stream().anyMatch(m -> m[0] == 2 && m[1] == 1));
		// the heartbeat keeps coming on the channel
		assertEquals(1, PcClient.readHeader(pc)[2]);

		pc.close();
		waitFor(() -> !CMicroService.m_bIsConn);
		waitFor(() -> hub.stream().anyMatch(m -> m[0] == 2 && m[1] == 0));

		service.onDestroy();
		try {
			new Socket("127.0.0.1", PcClient.OLD_PORT).close();
			throw new AssertionError("old server still listening");
		} catch (ConnectException expected) {
		}
	}

	@Test
	public void handshakeWithAWrongVerifyStringIsRefused() throws Exception {
		Socket pc = PcClient.handshake("NotTheDaemon");
		int[] answer = PcClient.readHeader(pc);
		assertEquals(2, answer[2]);
		assertEquals(4, answer[3]);
		assertNull(PcClient.readHeader(pc));
	}

	@Test
	public void unknownCommandOfTheNewProtocolGetsTheUnsupportedReply() throws Exception {
		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		PcClient.send(pc, 0x0777, 9, "{}");
		Object[] reply = PcClient.receive(pc, 0x0777);
		assertEquals((short) 9, reply[1]);
		JSONObject body = new JSONObject((String) reply[2]);
		assertFalse(body.getBoolean("is_support"));
		pc.close();
	}
}
