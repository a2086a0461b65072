package com.drarivik.export_jar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.util.DaemonMessageHub;
import com.drarivik.IMicroService.util.MessageListener;
import com.drarivik.export_jar.manager.ConnectionListener;
import com.drarivik.export_jar.sms.SmsMmsMessage;
import com.drarivik.export_jar.sms.SmsUtils;

import com.drarivik.stubs.phone.PhoneDataProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** The PC-link service body as the app drives it, answering a PC on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CMicroServiceTest {


	private Application app;
	private CMicroService service;
	/** what/arg1 of each message the service hands the app. */
	private final List<int[]> hub = new CopyOnWriteArrayList<int[]>();

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (String authority : new String[] {"com.android.contacts", "sms", "call_log", "media"})
			Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
		app.getSharedPreferences("servicepreferences", Context.MODE_PRIVATE).edit()
				.putString("bind_address", PcClient.HOST).commit();
		CMicroService.registerCallBack((Message msg) -> hub.add(new int[] {msg.what, msg.arg1}));
		service = new CMicroService(app);
		service.onCreate();
		service.onStart(new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.MY_SERVICE"), 1);
		// both servers start on threads of their own: a stop before they listen would miss them
		PcClient.connect(PcClient.OLD_PORT).close();
		PcClient.connect(PcClient.NEW_PORT).close();
	}

	@After
	public void stop() throws InterruptedException {
		service.onDestroy();
		CMicroService.cancelCallBack();
		// the push channel's loop ends with its socket; the next test starts a new one
		waitFor(() -> !CMicroService.isInfinitedSendConnect());
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Installs an app of the user's, as a market download would. */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = 7;
		info.versionName = "1.7";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.publicSourceDir = app.getPackageCodePath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The heartbeat channel a PC keeps open, once the service counts it connected. */
	private Socket heartbeat() throws Exception {
		Socket pc = PcClient.request(3, 0, 1, null);
		waitFor(() -> CMicroService.m_bIsConn);
		return pc;
	}

	/**
	 * The plug-in as the app starts it: DaemonService, started by the app's start intent, copies
	 * microservice.jar, loads the body from it and drives it; a PC connecting and leaving is
	 * told to the app's message hub (what 2).
	 */
	@Test
	public void daemonServiceRunsThePluginThatServesAPcThatConnectsAndDisconnects() throws Exception {
		service.onDestroy();
		final List<Integer> told = new CopyOnWriteArrayList<Integer>();
		MessageListener connection = new MessageListener() {
			@Override
			public int getWhat() {
				return 2;
			}

			@Override
			public void onMessage(Message message) {
				told.add(message.arg1);
			}
		};
		DaemonMessageHub.addListener(connection);
		// the intent of DaemonService.sendStartIntent, made explicit (the platform refuses an
		// implicit service intent since API 21; see the report)
		Intent start = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.MY_SERVICE").setPackage(app.getPackageName());
		ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class, start)
				.create().startCommand(0, 1);
		assertTrue(new File(app.getFilesDir(), "PcJar/microservice.jar").length() > 0);
		assertEquals(CMicroService.getJarVerCode(), DaemonService.getJarVersion());

		Socket pc = PcClient.request(3, 0, 1, null);
		waitFor(DaemonService::isMConnected);
		assertTrue(DaemonService.isInfiniteSendConnect());
		assertEquals(1, DaemonService.getConnectType());
		waitFor(() -> told.contains(1));
		// the heartbeat keeps coming on the channel
		assertEquals(1, PcClient.readHeader(pc)[2]);

		pc.close();
		waitFor(() -> !DaemonService.isMConnected());
		waitFor(() -> told.contains(0));
		DaemonMessageHub.removeListener(connection);

		daemon.destroy();
		try {
			new Socket(PcClient.HOST, PcClient.OLD_PORT).close();
			throw new AssertionError("old server still listening");
		} catch (ConnectException expected) {
		}
		try {
			new Socket(PcClient.HOST, PcClient.NEW_PORT).close();
			throw new AssertionError("new server still listening");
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
	public void unknownOrFailingCommandsOfTheNewProtocolAreAnswered() throws Exception {
		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		PcClient.send(pc, 0x0777, 9, "{}");
		Object[] reply = PcClient.receive(pc, 0x0777);
		assertEquals((short) 9, reply[1]);
		JSONObject body = new JSONObject((String) reply[2]);
		assertFalse(body.getBoolean("is_support"));

		// a known command whose handler fails answers with the failure
		PcClient.send(pc, 0x0205, 10, "{}");
		body = new JSONObject((String) PcClient.receive(pc, 0x0205)[2]);
		assertTrue(body.getBoolean("is_support"));
		assertFalse(body.getBoolean("result"));
		assertTrue(body.getString("data").contains("image_id"));
		pc.close();
	}

	@Test
	public void phoneEventsArePushedOnTheHeartbeatChannel() throws Exception {
		Socket pc = heartbeat();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100);
		app.sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, PcClient.readJson(pc, 16391).getJSONObject("phone_battery_state").getInt("conn_battery_num"));

		install("com.example.pushed");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.pushed")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.pushed", PcClient.readJson(pc, 12297).getString("strPackageName"));

		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, PcClient.readJson(pc, 28720).getInt("state"));
		pc.close();
	}

	@Test
	public void contactsAndSmsAreExported() throws Exception {
		ContentValues contact = new ContentValues();
		contact.put("display_name", "Alice");
		Uri alice = app.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), contact);
		ContentValues phone = new ContentValues();
		phone.put("contact_id", android.content.ContentUris.parseId(alice));
		phone.put("data1", "5550100");
		app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), phone);
		ContentValues sms = new ContentValues();
		sms.put("address", "5550100");
		sms.put("body", "see you at noon");
		sms.put("date", 1000L);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

		JSONObject contacts = PcClient.readJson(PcClient.request(4097, 0, 0, null), 4097);
		assertEquals(1, contacts.getInt("count"));
		JSONObject first = contacts.getJSONArray("data").getJSONObject(0);
		assertEquals("Alice", first.getString("name"));
		assertEquals("5550100", first.getJSONArray("phone").getString(0));

		JSONObject messages = PcClient.readJson(PcClient.request(8193, 0, 0, null), 8193);
		JSONObject inbox = messages.getJSONObject("inbox");
		assertEquals("see you at noon", inbox.getJSONArray("data").getJSONObject(0).getString("body"));
		assertEquals(0, messages.getJSONObject("sent").getInt("count"));
	}

	@Test
	public void appsAreListedOnBothProtocols() throws Exception {
		install("com.example.notes");
		JSONObject all = PcClient.readJson(PcClient.request(12289, 0, 0, null), 12289);
		assertTrue(all.getJSONArray("data").toString().contains("\"strPackageName\":\"com.example.notes\""));

		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		PcClient.send(pc, 0x03, 5, "{\"app_type\":1}");
		JSONObject reply = new JSONObject((String) PcClient.receive(pc, 0x03)[2]);
		assertTrue(reply.getBoolean("result"));
		assertTrue(reply.getJSONArray("data").toString().contains("\"pkg_name\":\"com.example.notes\""));
		pc.close();
	}

	@Test
	public void deviceAndHardwareInfoAreSent() throws Exception {
		JSONObject device = PcClient.readJson(PcClient.request(16385, 0, 0, null), 16385);
		assertEquals(android.os.Build.MODEL, device.getString("strModel"));
		JSONObject hardware = PcClient.readJson(PcClient.request(40961, 0, 0, null), 40961);
		assertTrue(hardware.getInt("cpu_count") >= 0);
		assertEquals(android.os.Build.MODEL, hardware.getString("model"));
	}

	@Test
	public void imageAlbumsAreListedOnBothProtocols() throws Exception {
		ContentValues image = new ContentValues();
		image.put("_data", "/sdcard/DCIM/Camera/beach.jpg");
		image.put("bucket_id", "77");
		image.put("bucket_display_name", "Camera");
		image.put("mime_type", "image/jpeg");
		app.getContentResolver().insert(Uri.parse("content://media/external/images/media"), image);

		Socket channel = heartbeat();
		PcClient.request(24577, 0, 0, null);
		JSONObject bucket = PcClient.readJson(channel, 24577).getJSONArray("bucket_list").getJSONObject(0);
		assertEquals("Camera", bucket.getString("bucket_display_name"));
		assertEquals(1, bucket.getInt("count"));
		channel.close();

		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		PcClient.send(pc, 0x0213, 4, "{}");
		JSONObject album = new JSONObject((String) PcClient.receive(pc, 0x0213)[2]).getJSONArray("data").getJSONObject(0);
		assertEquals("77", album.getString("bucket_id"));
		assertEquals("/sdcard/DCIM/Camera", album.getString("dir_path"));
		pc.close();
	}

	@Test
	public void filesAreListedAndSentToThePc() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
		File file = new File(app.getFilesDir(), "note.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("hello pc".getBytes(StandardCharsets.UTF_8));
		out.close();

		Socket channel = heartbeat();
		PcClient.request(20485, 0, 0, null);
		assertTrue(PcClient.readJson(channel, 20485).getInt("filesize") >= 1);
		channel.close();

		Socket pc = PcClient.request(20487, 0, 0, "{\"strFilePath\":\"" + file.getPath() + "\"}");
		assertEquals("OKAY", new String(PcClient.readData(pc, 8), 0, 4, StandardCharsets.US_ASCII));
		byte[] header = PcClient.readData(pc, 8);
		assertEquals("DATA", new String(header, 0, 4, StandardCharsets.US_ASCII));
		assertEquals("hello pc", new String(PcClient.readData(pc, header[4]), StandardCharsets.UTF_8));
		assertEquals("DONE", new String(PcClient.readData(pc, 8), 0, 4, StandardCharsets.US_ASCII));
	}

	@Test
	public void callLogIsRestoredCountedAndBackedUp() throws Exception {
		Socket channel = heartbeat();
		PcClient.request(32769, 0, 0, "{\"job\":\"restore\",\"item\":\"calllog\",\"data\":{\"data\":"
				+ "[{\"number\":\"5550100\",\"type\":1,\"date\":1000,\"duration\":60,\"name\":\"Alice\"}]}}");
		assertEquals(0, PcClient.readJson(channel, 32769).getInt("result"));
		PcClient.request(32770, 0, 0, "{\"job\":\"query\",\"item\":\"calllog\"}");
		assertEquals(1, PcClient.readJson(channel, 32770).getInt("count"));
		PcClient.request(32771, 0, 0, "{\"job\":\"backup\",\"item\":\"calllog\"}");
		JSONObject backup = PcClient.readJson(channel, 32771);
		assertEquals("5550100", backup.getJSONArray("data").getJSONObject(0).getString("number"));
		channel.close();
	}

	@Test
	public void ftpServerStartsOnThePcsRequest() throws Exception {
		Socket channel = heartbeat();
		PcClient.request(28674, 0, 0, "{\"strIp\":\"" + PcClient.HOST + "\",\"bIsUsbMode\":true}");
		assertEquals("ok", PcClient.readJson(channel, 28674).getString("ftp"));
		Socket ftp = PcClient.connect(2221);
		assertTrue(new BufferedReader(new InputStreamReader(ftp.getInputStream())).readLine().startsWith("220"));
		ftp.close();
		channel.close();
	}

	@Test
	public void newProtocolFramesAreSplitAndJoinedAsTheyCome() throws Exception {
		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		byte[] first = {0x07, 0x01, 0, 1, 0, 0, 0, 0, 0, 0, 0, 14, '{', '}'};
		byte[] second = {0x07, 0x02, 0, 2, 0, 0, 0, 0, 0, 0, 0, 14, '{', '}'};
		OutputStream out = pc.getOutputStream();
		out.write(first);
		out.write(second, 0, 5);
		out.flush();
		Thread.sleep(200);
		out.write(second, 5, second.length - 5);
		out.flush();
		assertEquals((short) 1, PcClient.receive(pc, 0x0701)[1]);
		assertEquals((short) 2, PcClient.receive(pc, 0x0702)[1]);
		pc.close();
	}

	@Test
	public void smsIsSentAndItsResultReachesThePc() throws Exception {
		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		waitFor(() -> ConnectionListener.getInstance().isConnected());
		// the phone's SMS service, that the platform asks for the subscription to send on
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
				ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
				(proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? 1
						: method.getReturnType() == boolean.class ? false : null));
		SmsMmsMessage reply = new SmsMmsMessage(app, "5550100", "on my way", 0L, 3L, 0L, -1);
		reply.setPcMsgId(11);
		assertEquals(0, SmsUtils.replySms2(app, reply));
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
		ShadowSmsManager.TextMultipartParams sent =
				shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("5550100", sent.getDestinationAddress());
		assertEquals("on my way", String.join("", sent.getParts()));

		// the radio's answer, as the app's SJarPendingReceiver hands it on
		Intent result = shadowOf(sent.getSentIntents().get(sent.getSentIntents().size() - 1)).getSavedIntent();
		result.putExtra("result", Activity.RESULT_OK);
		service.notifyPendingIntent(result);
		JSONObject pushed = new JSONObject((String) PcClient.receive(pc, 2305)[2]);
		assertEquals(0, pushed.getInt("result"));
		assertEquals(11, pushed.getInt("pc_msg_id"));
		android.database.Cursor row = app.getContentResolver().query(result.getData(), new String[] {"type"}, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(2, row.getInt(0));
		row.close();
		pc.close();
	}
}
