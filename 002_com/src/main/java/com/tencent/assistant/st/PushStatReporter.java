package com.tencent.assistant.st;

/** The statistics of pushes: the push the app was opened from (id, extra, source) and the launches it caused. */
public class PushStatReporter {
	private static long pushId;
	private static String pushExtra;
	private static byte pushSource;

	public static synchronized void setPushId(long id) {
		pushId = id;
	}

	public static synchronized void setPushExtra(String extra) {
		pushExtra = extra;
	}

	public static synchronized void setPushSource(byte source) {
		pushSource = source;
	}

	/** Reports a launch of the app (its kind), with the push it came from. */
	public static synchronized void report(byte launchType) {
		// Sends whatever push was set last. Before any setter runs, the id and source are 0 and
		// the extra is null.
		StatReporter.getInstance().report(2015, 2000, String.valueOf(pushId), launchType, pushSource,
				java.util.Collections.singletonMap("push_extra", pushExtra));
	}
}
