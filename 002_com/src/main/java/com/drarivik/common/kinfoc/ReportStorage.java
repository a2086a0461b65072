package com.drarivik.common.kinfoc;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the report packets that could not be sent, one file each under files/kinfoc, until they
 * are sent again.
 */
final class ReportStorage {

	static final String DIR = "kinfoc";

	private final FileStore store;
	private final File dir;

	ReportStorage(Context context) {
		store = new FileStore(context);
		dir = new File(context.getFilesDir(), DIR);
		// If the folder cannot be made, list gives null, so the count reads 0 and load returns
		// nothing.
		dir.mkdirs();
	}

	/** How many packets wait to be sent. */
	final int getDataSize() {
		String[] names = dir.list();
		return names == null ? 0 : names.length;
	}

	final void save(ReportPacket packet) {
		try {
			// A failed write is only logged, and that packet is not kept.
			store.writeFile(DIR, packet.getName(), packet.getPayload());
		} catch (IOException e) {
			Logger.logException("KInfocStorage", e);
		}
	}

	final void remove(ReportPacket packet) {
		new File(dir, packet.getName()).delete();
	}

	/** The packets that wait, oldest first. */
	final List<ReportPacket> load() {
		List<ReportPacket> packets = new ArrayList<ReportPacket>();
		File[] files = dir.listFiles();
		if (files == null) {
			return packets;
		}
		// Names start with the send time in milliseconds, so sorting by name puts the older
		// packets first.
		java.util.Arrays.sort(files);
		for (File file : files) {
			try {
				byte[] payload = FileStore.readFile(file);
				// A file that reads as null is skipped here and left on disk.
				if (payload != null) {
					ReportPacket packet = new ReportPacket();
					packet.setName(file.getName());
					packet.setPayload(payload);
					packets.add(packet);
				}
			} catch (IOException e) {
				Logger.logException("KInfocStorage", e);
			}
		}
		return packets;
	}
}
