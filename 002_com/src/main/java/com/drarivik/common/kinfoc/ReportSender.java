package com.drarivik.common.kinfoc;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Posts report packets to the statistics server (HttpPoster through ReportExecutor). A packet that
 * fails, or that comes while sending is paused, is kept in ReportStorage and sent again when
 * sending resumes and every interval after start.
 */
final class ReportSender implements ReportCallback {

	static final String REPORT_URL = "http://kinfoc.report.example/c/";

	private final ReportStorage storage;
	private final ReportExecutor executor;
	private ScheduledExecutorService timer;
	private volatile boolean paused = false;
	/**
	 * Keeps two names distinct when they share a millisecond and a table; it only changes under
	 * the send lock.
	 */
	private int counter = 0;

	ReportSender(Context context, ReportStorage storage) {
		this.storage = storage;
		this.executor = new ReportExecutor(Executors.newSingleThreadExecutor());
	}

	final boolean send(byte[] data, String table, boolean now) {
		return send(data, table, now, true);
	}

	/** Sends the packet (kept when paused, unless now); true when it went to the executor. */
	final synchronized boolean send(byte[] data, String table, boolean now, boolean keepOnFailure) {
		if (data == null) {
			return false;
		}
		ReportPacket packet = new ReportPacket();
		packet.setPayload(data);
		packet.setTimestamp(System.currentTimeMillis());
		// The name is time_counter_table, e.g. "1700000000000_4_batch"; ReportStorage sorts the
		// kept files by it.
		packet.setName(packet.getTimestamp() + "_" + (counter++) + "_" + table);
		// While paused, only packets sent now go out; the rest are kept and false is returned.
		if (paused && !now) {
			storage.save(packet);
			return false;
		}
		executor.submit(packet, REPORT_URL, this);
		return true;
	}

	/** Sends count records of the body under one header. */
	final void dispatch(boolean now, InfocClient client, int count, byte[] body) {
		send(client.getAllData(body, count, client.commonData, client.publicDataSize, client.filesDir), "batch", now);
	}

	/** Sends the kept packets now and then every interval seconds. */
	final synchronized void setInterval(long seconds) {
		// Only the first call schedules; later calls keep the first interval. The first run is at
		// once.
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor();
			timer.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					resendStored();
				}
			}, 0, seconds, TimeUnit.SECONDS);
		}
	}

	final void pause() {
		paused = true;
	}

	/**
	 * Unpause first, since resendStored does nothing while paused.
	 */
	final void resume() {
		paused = false;
		resendStored();
	}

	final synchronized void stop() {
		if (timer != null) {
			// Clearing the timer lets a later setInterval schedule again.
			timer.shutdownNow();
			timer = null;
		}
		executor.shutdown();
	}

	/**
	 * Each file is removed before its packet is resubmitted; a failure saves it again through
	 * onReport.
	 */
	private void resendStored() {
		if (paused) {
			return;
		}
		for (ReportPacket packet : storage.load()) {
			storage.remove(packet);
			executor.submit(packet, REPORT_URL, this);
		}
	}

	/** The server did not take the packet: kept for later. */
	@Override
	public void onReport(ReportPacket packet) {
		Logger.debug("KInfoc", "report failed, kept: " + packet.getName());
		storage.save(packet);
	}

	/** The server took the packet at time (server seconds). */
	@Override
	public void onProgress(long time, ReportPacket packet) {
		packet.setSent(true);
		packet.markFinished();
	}
}
