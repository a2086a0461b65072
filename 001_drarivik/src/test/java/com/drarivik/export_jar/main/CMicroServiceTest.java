package com.drarivik.export_jar.main;

import static org.junit.Assert.assertArrayEquals;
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
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.WelcomeActivity;
import com.drarivik.IMicroService.boardcast.PhoneStateManager;
import com.drarivik.IMicroService.boardcast.SmsMonitorReceiver;
import com.drarivik.IMicroService.util.DaemonMessageHub;
import com.drarivik.IMicroService.util.MessageListener;
import com.drarivik.export_jar.manager.ConnectionListener;
import com.drarivik.export_jar.sms.ReceiverSmsService;
import com.drarivik.export_jar.sms.SmsDbMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.Socket;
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
import org.robolectric.shadows.ShadowNetworkInfo;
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
		// each test is a new process for the plug-in: no singleton keeps the phone of a former test
		for (Class<?> phoneBound : new Class<?>[] {PhoneStateManager.class, SmsDbMonitor.class, ReceiverSmsService.class}) {
			Field instance = phoneBound.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		Start.phone();
		app.getSharedPreferences("servicepreferences", Context.MODE_PRIVATE).edit()
				.putString("bind_address", PcClient.HOST).commit();
		CMicroService.registerCallBack((Message msg) -> hub.add(new int[] {msg.what, msg.arg1}));
		service = new CMicroService(app);
		service.onCreate();
		service.onStart(new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.MY_SERVICE"), 1);
		// both servers start on threads of their own: a stop before the service holds them would miss them
		PcClient.waitForOldServer();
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

	/** Installs an app of the user's, as a market download would; the phone counts its sizes. */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = 7;
		info.versionName = "1.7";
		info.signatures = new Signature[] {new Signature("30820001")};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.publicSourceDir = app.getPackageCodePath();
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = 1234;
		stats.cacheSize = 56;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
	}

	/** The next screen the service opened, waited for. */
	private Intent startedActivity() throws InterruptedException {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** A new-protocol reply that the main looper must run first, as the platform's callbacks. */
	private static JSONObject replyOnMainLooper(Socket pc, int cmdId) throws Exception {
		waitFor(() -> {
			try {
				return pc.getInputStream().available() > 0;
			} catch (IOException e) {
				return true;
			}
		});
		return new JSONObject((String) PcClient.receive(pc, cmdId)[2]);
	}

	/** A PC on the new protocol, once the service has set up for its session (the SMS receiver is there). */
	private Socket session() throws Exception {
		waitFor(() -> !ConnectionListener.getInstance().isConnected());
		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(registered -> registered.broadcastReceiver instanceof SmsMonitorReceiver));
		return pc;
	}

	/** A media store row has every column of the platform's, null where not given. */
	private Uri insertMedia(String uri, ContentValues row) {
		for (String column : new String[] {"_size", "_display_name", "title", "mime_type", "bucket_id",
				"bucket_display_name", "date_modified", "date_added", "latitude", "longitude", "orientation", "duration"})
			if (!row.containsKey(column))
				row.putNull(column);
		return app.getContentResolver().insert(Uri.parse(uri), row);
	}

	/** The heartbeat channel a PC keeps open, once the service counts it connected. */
	private Socket heartbeat() throws Exception {
		Socket pc = PcClient.request(3, 0, 1, null);
		waitFor(() -> CMicroService.m_bIsConn);
		return pc;
	}

	/**
	 * The plug-in as a PC client starts it: the app's entry screen (callType=main) starts
	 * DaemonService, which loads the body from microservice.jar; the body this test started makes
	 * way for it.
	 */
	private ServiceController<DaemonService> startFromTheEntryScreen() throws Exception {
		service.onDestroy();
		Robolectric.buildActivity(WelcomeActivity.class, Start.intent(".ui.WelcomeActivity", null, null, "callType=main")).setup();
		ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		PcClient.waitForOldServer();
		PcClient.connect(PcClient.NEW_PORT).close();
		return daemon;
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

	/** A service that starts while another program holds the old protocol's port still stops its new server when destroyed. */
	@Test
	public void aServiceStartedWhileItsOldPortIsTakenStopsItsNewServer() throws Exception {
		service.onDestroy();
		try (java.net.ServerSocket taken = new java.net.ServerSocket(PcClient.OLD_PORT, 50, java.net.InetAddress.getByName(PcClient.HOST))) {
			service = new CMicroService(app);
			service.onCreate();
			service.onStart(new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.MY_SERVICE"), 1);
			PcClient.connect(PcClient.NEW_PORT).close();
			// the old server's thread tries the port
			Thread.sleep(500);
			service.onDestroy();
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

	/** An unread SMS from 5550100 that the phone's SMS app put in the inbox; its id. */
	private long inboxSms(String body) {
		ContentValues sms = new ContentValues();
		sms.put("address", "5550100");
		sms.put("body", body);
		sms.put("read", 0);
		return android.content.ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms));
	}

	@Test
	public void smsIsExported() throws Exception {
		inboxSms("see you at noon");

		JSONObject messages = PcClient.readJson(PcClient.request(8193, 0, 0, null), 8193);
		JSONObject inbox = messages.getJSONObject("inbox");
		assertEquals("see you at noon", inbox.getJSONArray("data").getJSONObject(0).getString("body"));
		assertEquals(0, messages.getJSONObject("sent").getInt("count"));
	}

	/** A data row of a raw contact, as the phone's contacts app writes it. */
	private void insertData(Uri rawContact, String mimetype, String column, String value) {
		ContentValues row = new ContentValues();
		row.put("raw_contact_id", android.content.ContentUris.parseId(rawContact));
		row.put("mimetype", "vnd.android.cursor.item/" + mimetype);
		row.put(column, value);
		app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), row);
	}

	/** A contact with one number, as the phone's contacts app stores it. */
	private void storeContact(String name, String phone) {
		Uri contact = app.getContentResolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues());
		insertData(contact, "name", "data1", name);
		insertData(contact, "phone_v2", "data1", phone);
	}

	/**
	 * From the start, a PC restores two contacts: one the phone has (a number more), one new; the
	 * next contacts request lists both with all their numbers.
	 */
	@Test
	public void restoredContactsAreReadBackByTheNextContactsRequest() throws Exception {
		ServiceController<DaemonService> daemon = startFromTheEntryScreen();
		storeContact("Alice", "5550100");

		Socket channel = heartbeat();
		PcClient.request(32769, 0, 0, "{\"job\":\"restore\",\"item\":\"contact\",\"data\":{\"data\":["
				+ "{\"name\":\"Alice\",\"phone\":[\"5550100\",\"5550101\"],\"email\":[]},"
				+ "{\"name\":\"Bob\",\"phone\":[\"5550199\"],\"email\":[\"bob@example.com\"]}]}}");
		assertEquals(2, PcClient.readJson(channel, 32769).getInt("restored"));
		channel.close();

		JSONObject contacts = PcClient.readJson(PcClient.request(4097, 0, 0, null), 4097);
		assertEquals(2, contacts.getInt("count"));
		JSONObject first = contacts.getJSONArray("data").getJSONObject(0);
		assertEquals("Alice", first.getString("name"));
		assertEquals("[\"5550100\",\"5550101\"]", first.getJSONArray("phone").toString());
		JSONObject second = contacts.getJSONArray("data").getJSONObject(1);
		assertEquals("Bob", second.getString("name"));
		assertEquals("5550199", second.getJSONArray("phone").getString(0));
		assertEquals("bob@example.com", second.getJSONArray("email").getString(0));
		daemon.destroy();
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

	/** An album the PC asks for that holds no image is answered with the list's end. */
	@Test
	public void anEmptyAlbumIsAnsweredWithTheListsEnd() throws Exception {
		Socket channel = heartbeat();
		PcClient.request(24584, 0, 0, "{\"bucket_id_list\":[\"99\"],\"bucket_type\":1}");
		JSONObject end = PcClient.readJson(channel, 24584);
		assertEquals(0, end.getJSONArray("image_list_by_date").length());
		assertEquals(1, end.getInt("bucket_type"));
		channel.close();
	}

	/** A delete of an empty image list deletes no image: the next delete, of one image, counts only that one. */
	@Test
	public void aDeleteOfNoImageDeletesNone() throws Exception {
		ContentValues image = new ContentValues();
		image.put("_data", "/sdcard/DCIM/Camera/kept.jpg");
		image.put("bucket_id", "77");
		long kept = android.content.ContentUris.parseId(insertMedia("content://media/external/images/media", image));
		image.put("_data", "/sdcard/DCIM/Camera/unwanted.jpg");
		long unwanted = android.content.ContentUris.parseId(insertMedia("content://media/external/images/media", image));

		Socket channel = heartbeat();
		assertNull(PcClient.readHeader(PcClient.request(24579, 0, 0, "{\"image_id_list\":[],\"bucket_type\":1}")));
		PcClient.request(24579, 0, 0, "{\"image_id_list\":[{\"id\":\"" + unwanted + "\"}],\"bucket_type\":1}");
		assertEquals(0, PcClient.readJson(channel, 24594).getInt("remain"));
		android.database.Cursor row = app.getContentResolver().query(
				Uri.parse("content://media/external/images/media/" + kept), null, null, null, null);
		assertTrue(row.moveToFirst());
		row.close();
		channel.close();
	}

	/** Two images of one name in two albums, deleted together and restored, come back each with its own content. */
	@Test
	public void deletedImagesOfOneNameAreRestoredEachToItsOwnAlbum() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		String ids = "";
		for (String album : new String[] {"Camera", "Screenshots"}) {
			File photo = new File(sd, "DCIM/" + album + "/photo.jpg");
			photo.getParentFile().mkdirs();
			java.nio.file.Files.write(photo.toPath(), album.getBytes(StandardCharsets.UTF_8));
			ContentValues image = new ContentValues();
			image.put("_data", photo.getPath());
			image.put("bucket_id", album);
			ids += (ids.isEmpty() ? "" : ",") + "{\"id\":\"" + android.content.ContentUris.parseId(
					insertMedia("content://media/external/images/media", image)) + "\"}";
		}

		Socket channel = heartbeat();
		PcClient.request(24579, 0, 0, "{\"image_id_list\":[" + ids + "],\"bucket_type\":1}");
		while (PcClient.readJson(channel, 24594).getInt("remain") > 0)
			;
		PcClient.request(24581, 0, 0, null);
		waitFor(() -> new File(sd, "DCIM/Camera/photo.jpg").exists() && new File(sd, "DCIM/Screenshots/photo.jpg").exists());
		assertEquals("Camera", new String(java.nio.file.Files.readAllBytes(new File(sd, "DCIM/Camera/photo.jpg").toPath()), StandardCharsets.UTF_8));
		assertEquals("Screenshots", new String(java.nio.file.Files.readAllBytes(new File(sd, "DCIM/Screenshots/photo.jpg").toPath()), StandardCharsets.UTF_8));
		channel.close();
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

	/** An FTP start that fails, its port being taken, is told to the PC; its next request starts the server. */
	@Test
	public void ftpServerStartsOnTheRequestAfterAFailedStart() throws Exception {
		Socket channel = heartbeat();
		String request = "{\"strIp\":\"" + PcClient.HOST + "\",\"bIsUsbMode\":true}";
		java.net.ServerSocket taken = new java.net.ServerSocket(2221, 50, java.net.InetAddress.getByName(PcClient.HOST));
		PcClient.request(28674, 0, 0, request);
		assertEquals("error", PcClient.readJson(channel, 28675).getString("ftp"));
		taken.close();
		PcClient.request(28674, 0, 0, request);
		assertEquals("ok", PcClient.readJson(channel, 28674).getString("ftp"));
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

	/**
	 * From the start, the PC sends an SMS: the reply holds replySms's result, the phone sends it
	 * from the outbox, and the radio's sent result, through the app's SJarPendingReceiver, reaches
	 * the PC with its message id.
	 */
	@Test
	public void smsSentByThePcIsSentAndItsResultReachesThePc() throws Exception {
		ServiceController<DaemonService> daemon = startFromTheEntryScreen();
		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		PcClient.send(pc, 0x0905, 8, "{\"address\":\"5550100\",\"body\":\"on my way\",\"pc_msg_id\":11}");
		Object[] reply = PcClient.receive(pc, 0x0905);
		assertEquals((short) 8, reply[1]);
		assertEquals(0, new JSONObject((String) reply[2]).getJSONObject("data").getInt("result"));
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
		ShadowSmsManager.TextMultipartParams sent =
				shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("5550100", sent.getDestinationAddress());
		assertEquals("on my way", String.join("", sent.getParts()));

		// the radio's answer to the last part
		sent.getSentIntents().get(sent.getSentIntents().size() - 1).send(app, Activity.RESULT_OK, null);
		JSONObject pushed = replyOnMainLooper(pc, 2305);
		assertEquals(0, pushed.getInt("result"));
		assertEquals(11, pushed.getInt("pc_msg_id"));
		android.database.Cursor row = app.getContentResolver().query(Uri.parse("content://sms/sent"),
				new String[] {"address", "thread_id"}, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("5550100", row.getString(0));
		assertEquals(pushed.getLong("thread_id"), row.getLong(1));
		row.close();
		pc.close();
		daemon.destroy();
	}

	/** The PC marks a message read, deletes it, and hears of a message that is no longer there. */
	@Test
	public void smsIsMarkedReadAndDeletedOnThePcsRequest() throws Exception {
		long id = inboxSms("see you at noon");
		Socket pc = PcClient.connect(PcClient.NEW_PORT);
		PcClient.send(pc, 0x0907, 1, "{\"message_id\":" + id + "}");
		assertEquals(0, new JSONObject((String) PcClient.receive(pc, 0x0907)[2]).getJSONObject("data").getInt("result"));
		android.database.Cursor row = app.getContentResolver().query(Uri.parse("content://sms/" + id),
				new String[] {"read"}, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(1, row.getInt(0));
		row.close();

		PcClient.send(pc, 0x0906, 2, "{\"message_id\":" + id + "}");
		assertEquals(0, new JSONObject((String) PcClient.receive(pc, 0x0906)[2]).getJSONObject("data").getInt("result"));
		PcClient.send(pc, 0x0906, 3, "{\"message_id\":" + id + "}");
		assertEquals(1, new JSONObject((String) PcClient.receive(pc, 0x0906)[2]).getJSONObject("data").getInt("result"));
		pc.close();
	}

	@Test
	public void oneAppsIconSignatureAndInfoAreSentAndItsScreensOpened() throws Exception {
		install("com.example.notes");
		shadowOf(app.getPackageManager()).setApplicationIcon("com.example.notes",
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		String notes = "{\"strPackageName\":\"com.example.notes\"}";
		Socket pc = PcClient.request(12290, 0, 0, notes);
		int[] header = PcClient.readHeader(pc);
		assertEquals(12290, header[2]);
		assertEquals("PNG", new String(PcClient.readData(pc, header[4]), 1, 3, StandardCharsets.US_ASCII));
		assertEquals(16383, PcClient.readHeader(pc)[2]);

		pc = PcClient.request(12293, 0, 0, notes);
		header = PcClient.readHeader(pc);
		assertEquals(12293, header[2]);
		assertArrayEquals(new byte[] {0x30, (byte) 0x82, 0x00, 0x01}, PcClient.readData(pc, header[4]));

		JSONObject info = PcClient.readJson(PcClient.request(12305, 0, 0, notes), 12305);
		assertEquals("com.example.notes", info.getString("strPackageName"));
		assertEquals(7, info.getInt("nVersionCode"));

		PcClient.request(12292, 0, 0, notes);
		Intent move = startedActivity();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, move.getAction());
		assertEquals("package:com.example.notes", move.getDataString());
		PcClient.request(12294, 0, 0, "{\"strApkPath\":\"/sdcard/notes.apk\"}");
		Intent installer = startedActivity();
		assertEquals("file:///sdcard/notes.apk", installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		PcClient.request(12295, 0, 0, notes);
		Intent uninstaller = startedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstaller.getAction());
		assertEquals("package:com.example.notes", uninstaller.getDataString());
	}

	/** This phone has no su: the PC hears it is not rooted, its root request is refused and a system app stays. */
	@Test
	public void withoutRootTheRootRequestAndSystemAppDeletionAreRefused() throws Exception {
		int[] type = PcClient.readHeader(PcClient.request(12308, 0, 0, null));
		assertEquals(12309, type[2]);
		assertEquals(1, type[6]);
		int[] auth = PcClient.readHeader(PcClient.request(12311, 0, 0, null));
		assertEquals(12312, auth[2]);
		assertEquals(1, auth[6]);

		Socket channel = heartbeat();
		PcClient.request(12306, 0, 0, "{\"strPackageName\":\"com.android.settings\"}");
		JSONObject deleted = PcClient.readJson(channel, 12306);
		assertEquals("com.android.settings", deleted.getString("strPackageName"));
		assertFalse(deleted.getBoolean("result"));
		channel.close();
	}

	@Test
	public void thumbnailsAudioAndVideosAreListed() throws Exception {
		File thumb = new File(app.getFilesDir(), "beach_thumb.jpg");
		new FileOutputStream(thumb).close();
		ContentValues image = new ContentValues();
		image.put("_data", "/sdcard/DCIM/Camera/beach.jpg");
		image.put("bucket_id", "77");
		long imageId = android.content.ContentUris.parseId(insertMedia("content://media/external/images/media", image));
		ContentValues thumbnail = new ContentValues();
		thumbnail.put("image_id", imageId);
		thumbnail.put("kind", 1);
		thumbnail.put("_data", thumb.getPath());
		app.getContentResolver().insert(Uri.parse("content://media/external/images/thumbnails"), thumbnail);
		ContentValues song = new ContentValues();
		song.put("_data", "/sdcard/Music/song.mp3");
		song.put("title", "Song");
		song.put("artist", "Band");
		app.getContentResolver().insert(Uri.parse("content://media/external/audio/media"), song);
		ContentValues video = new ContentValues();
		video.put("_data", "/sdcard/DCIM/Camera/party.mp4");
		video.put("_display_name", "party.mp4");
		video.put("date_modified", 1000000L);
		video.put("duration", 5000L);
		insertMedia("content://media/external/video/media", video);

		Socket channel = heartbeat();
		PcClient.request(24578, 0, 0, "{\"process_id\":0,\"bucket_id_list\":[\"77\"],\"order_by\":\"date\"}");
		JSONObject listed = PcClient.readJson(channel, 24578).getJSONArray("image_info_list").getJSONObject(0);
		assertEquals(String.valueOf(imageId), listed.getString("id"));
		assertEquals(thumb.getPath(), listed.getString("thumbnail_path"));

		PcClient.request(24600, 0, 0, null);
		JSONObject listedSong = PcClient.readJson(channel, 24600).getJSONArray("json").getJSONObject(0);
		assertEquals("/sdcard/Music/song.mp3", listedSong.getString("path"));
		assertEquals("Band", listedSong.getString("artist"));
		PcClient.request(24624, 0, 0, null);
		assertEquals(1, PcClient.readJson(channel, 24624).getInt("audiosize"));

		PcClient.request(24640, 0, 0, null);
		JSONObject day = PcClient.readJson(channel, 24584).getJSONArray("video_list_by_date").getJSONObject(0);
		assertEquals("party.mp4", day.getJSONObject("video_id_list").getString("display_name"));
		assertEquals(5000, day.getJSONObject("video_id_list").getLong("duration"));
		assertEquals(0, PcClient.readJson(channel, 24640).getJSONArray("video_list_by_date").length());
		channel.close();
	}

	/** Sizes come from the phone's package manager; sleeping apps are those the app's run table has not seen lately. */
	@Test
	public void appSizesAndSleepingAppsAreAnsweredOnTheNewProtocol() throws Exception {
		install("com.example.busy");
		install("com.example.sleeping");
		long now = System.currentTimeMillis();
		app.getSharedPreferences("appmarketpreferences", Context.MODE_PRIVATE).edit()
				.putLong("run_stat_start_time", now - 10 * 86400000L - 3600000L).commit();
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("shoujikongmarket.db", 0, null);
		db.execSQL("CREATE TABLE app_run_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name BLOB,"
				+ "run_times BLOB,total_time BLOB,update_time BLOB)");
		db.execSQL("INSERT INTO app_run_table(package_name, update_time) VALUES (?, ?)", new Object[] {"com.example.busy", now});
		db.close();

		Socket pc = session();
		PcClient.send(pc, 0x07, 6, "{\"pkg_name_list\":[{\"pkg_name\":\"com.example.busy\"}]}");
		JSONObject size = replyOnMainLooper(pc, 0x07).getJSONArray("data").getJSONObject(0);
		assertEquals("com.example.busy", size.getString("pkg_name"));
		assertEquals("1234", size.getString("app_size"));
		assertEquals("56", size.getString("cache_size"));

		PcClient.send(pc, 0x08, 7, "{\"dayNum\":3}");
		JSONObject sleeping = new JSONObject((String) PcClient.receive(pc, 0x08)[2]).getJSONObject("data");
		assertEquals(11, sleeping.getInt("dayNum"));
		assertEquals(1, sleeping.getJSONArray("appList").length());
		assertEquals("com.example.sleeping", sleeping.getJSONArray("appList").getJSONObject(0).getString("pkName"));
		pc.close();
	}

	@Test
	public void networkSignalAndBatteryChangesArePushed() throws Exception {
		Socket channel = heartbeat();
		Socket pc = session();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
				true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, PcClient.readJson(channel, 16389).getJSONObject("network_type_state").getInt("network_type"));

		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
				new CellSignalStrengthGsm(-75, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
				new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, PcClient.readJson(channel, 16390).getJSONObject("phone_conn_state").getInt("conn_state_num"));

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, new JSONObject((String) PcClient.receive(pc, 0x903)[2]).getInt("level"));
		pc.close();
		channel.close();
	}

	/** An SMS from a stored contact reaches the PC with the contact's name. */
	@Test
	public void receivedSmsIsPushedToThePc() throws Exception {
		storeContact("Alice", "5550100");
		Socket pc = session();
		// a GSM SMS-DELIVER from 5550100, 7-bit "hellohello"
		byte[] pdu = {0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x05, 0x01, (byte) 0xF0, 0x00, 0x00, 0x21, 0x10, 0x11,
				0x21, 0x43, 0x65, 0x00, 0x0A, (byte) 0xE8, 0x32, (byte) 0x9B, (byte) 0xFD, 0x46, (byte) 0x97,
				(byte) 0xD9, (byte) 0xEC, 0x37};
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject received = new JSONObject((String) PcClient.receive(pc, 2306)[2]);
		assertEquals("5550100", received.getString("address"));
		assertEquals("hellohello", received.getString("body"));
		assertEquals("Alice", received.getString("display_name"));

		// the phone's SMS app stores it: the PC hears of the newer inbox message
		long row = inboxSms("hellohello");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(row, new JSONObject((String) PcClient.receive(pc, 2308)[2]).getLong("message_id"));
		pc.close();
	}
}
