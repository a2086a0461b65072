package com.tencent.assistant.st;

import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;

/** The timed statistics report: hands over the records collected since the last one. */
public class StatReporter2 {
	private static final StatReporter2 instance = new StatReporter2();

	public static StatReporter2 getInstance() {
		return instance;
	}

	/** The records taken; this version names no statistics server, so they are logged. */
	public List<StatEvent> report() {
		List<StatEvent> records = StatReporter.getInstance().getRecords();
		List<StatEvent> taken;
		// The copy and the clear happen under the lock that report() uses. A record reported
		// concurrently is either taken now or left for the next call, never dropped between the
		// two steps.
		synchronized (StatReporter.getInstance()) {
			taken = new ArrayList<StatEvent>(records);
			records.clear();
		}
		XLog.i("StatReporter2", "report " + taken.size() + " records");
		return taken;
	}
}
