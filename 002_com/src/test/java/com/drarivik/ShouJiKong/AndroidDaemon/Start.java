package com.drarivik.ShouJiKong.AndroidDaemon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.android.internal.telephony.ISms;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.TabActivityShadow;
import com.drarivik.stubs.phone.PhoneDataProvider;
import com.drarivik.stubs.phone.PhoneSmsService;
import com.drarivik.stubs.server.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The program's start under Robolectric, its host: the real application, then the launcher screen
 * of the manifest or the screen that an intent names, while this class plays the phone's part
 * (runs the services the app starts, lets the main looper deliver broadcasts, has the phone's
 * providers and SMS service). Prints the texts of the visible views and saves a PNG of the screen.
 * The stand-in servers of stubs/ run on loopback in this JVM, and the app's setting "server_proxy"
 * points its hosts at them.
 *
 * mvn -q test -Dtest=Start [-Dcomponent=.ui.AboutActivity] [-Daction=A] [-Ddata=URI]
 *     [-Dextras=key=value,key=value] [-Dpng=target/start.png] [-Dmarket=the stand-in's data file]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { TabActivityShadow.class, TabActivityShadow.RealTabHost.class, TabActivityShadow.RealTabSpec.class })
public class Start {

	private static MarketServer server;
	private static String serverFile;
	private static int port;

	@Test
	public void start() throws Exception {
		servers();
		phone();
		// A property that is not set gives null, and all nulls give the launcher's intent.
		Activity activity = launch(intent(System.getProperty("component"), System.getProperty("action"),
				System.getProperty("data"), System.getProperty("extras")));
		System.out.println("screen: " + activity.getClass().getName());
		System.out.println(texts(activity));
		System.out.println("png: " + screenshot(activity, new File(System.getProperty("png", "target/start.png"))));
	}

	/**
	 * Starts the stand-in servers once (market, update, push, device id, statistics, downloads, from
	 * stubs/data/market.json or the file of -Dmarket; again when that changes) and sets the app's
	 * setting "server_proxy" to them; the PC-link servers of DaemonService listen on loopback
	 * ("bind_address").
	 */
	public static MarketServer servers() throws Exception {
		String file = System.getProperty("market", "stubs/data/market.json");
		if (server == null || !file.equals(serverFile)) {
			if (server != null) {
				server.stop();
			}
			server = new MarketServer(new File(file));
			serverFile = file;
			port = server.start();
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("appmarketpreferences", Context.MODE_PRIVATE)
				.edit().putString("server_proxy", "127.0.0.1:" + port).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("servicepreferences", Context.MODE_PRIVATE)
				.edit().putString("bind_address", "127.0.0.1").commit();
		return server;
	}

	/**
	 * The phone's own providers (contacts, SMS, SMS threads, call log, media store) and SMS service,
	 * the stand-ins of stubs/ under the platform's names, empty till a run puts something in.
	 */
	public static void phone() {
		// The same provider class serves each platform authority.
		for (String authority : new String[] {"com.android.contacts", "sms", "mms-sms", "call_log", "media"})
			Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
		// Registered under the binder name the platform's SMS calls look up.
		ShadowServiceManager.addBinderService("isms", ISms.class, PhoneSmsService.create());
	}

	/** The intent a launcher or the PC client would send; with nothing given, the launcher's. */
	public static Intent intent(String component, String action, String data, String extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action == null ? Intent.ACTION_MAIN : action);
		// The launcher category is added only when nothing is given; an action alone gets none.
		if (component == null && action == null && data == null) {
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(app.getPackageName());
		}
		if (component != null) {
			intent.setComponent(new ComponentName(app.getPackageName(),
					component.startsWith(".") ? app.getPackageName() + component : component));
		}
		if (data != null) {
			intent.setData(Uri.parse(data));
		}
		if (extras != null) {
			// "a=1,b,q=x=y" gives a="1", b="" and q="x=y". Values cannot hold commas and are
			// always strings.
			for (String pair : extras.split(",")) {
				String[] kv = pair.split("=", 2);
				intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		return intent;
	}

	/** Starts the screen the intent resolves to, as the phone would, and runs what it sets off. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			// An intent that nothing in the manifest answers fails here, not inside Robolectric.
			if (info == null) {
				throw new IllegalArgumentException("no screen for " + intent);
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent.setComponent(component);
		}
		// an installed app is signed, as the app's scan of the installed packages reads
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new android.content.pm.Signature[] { new android.content.pm.Signature(new byte[] { 1, 2, 3 }) };
		Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
		// setup takes the screen through create, start and resume until it is visible.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// The services the screen started run only now.
		playPhone();
		return activity;
	}

	/** The phone's part: runs the services that were started and idles the main looper till all is done. */
	public static void playPhone() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// At most 20 services, so services that keep starting each other cannot loop forever.
		for (int round = 0; round < 20; round++) {
			// Idled before each poll, so services started from posted work are seen.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			if (started == null) {
				break;
			}
			ComponentName component = started.getComponent();
			if (component == null) {
				ResolveInfo info = app.getPackageManager().resolveService(started, 0);
				if (info == null) {
					// An intent that no service answers is skipped but still uses up a round.
					continue;
				}
				component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			}
			Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
			// The round number serves as the start id.
			Robolectric.buildService(cls, started).create().startCommand(0, round);
		}
		// Delivers what the last service posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible views, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Measured and laid out at the display's full size, so the drawing covers the whole
		// screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The absolute form gives a bare file name a parent folder to create.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value does not matter.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
