/*
 * Stores a cached app entry as a length-prefixed binary record: content, summary, a compression
 * flag, then raw data, all in the same order for writeFields and readFields. readFields takes one
 * in.available() reading at the start and stops early, keeping earlier values, once the next part
 * would run past it. The title is used only in memory: neither method reads or writes it, and
 * reset leaves it unchanged.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.model;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.buffer.ByteReader;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.compress.GzipUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AppCacheModel extends IDBModel {

	private String title = "";
	private String content = "";
	private String summary = "";
	private boolean compressed = false;
	private byte[] data = null;

	public AppCacheModel() {
		// Tags the model so code that holds an IDBModel can tell it is an app cache record.
		super.modelType = ModelType.Model_AppCache;
	}

	@Override
	public final void readFields(DataInputStream in) throws IOException {
		int len = 0;
		int limit = 0;
		int remaining = 0;
		byte[] buffer = null;
		ByteReader byteReader = null;

		// check if available
		remaining = in.available();
		// At least 4 bytes are needed to read the first length prefix; every later check compares
		// the running byte count, limit, against this one figure.
		if (remaining <= 0 || remaining < 4)
			return;

		// length of content
		len = in.readInt();
		// A negative length, or a body longer than the bytes that remain, abandons the read. For
		// example, with 20 bytes available and a content length of 6, limit becomes 10 and the
		// next prefix needs 14.
		if (len < 0 || remaining < len + 4)
			return;
		else {
			limit = 4 + len;
			if (len > 0) {
				buffer = new byte[len];
				in.read(buffer);

				// read content
				byteReader = new ByteReader(buffer);
				content = byteReader.readString(len);
			}
		}
		if (remaining < limit + 4)
			return;

		// length of summary
		len = in.readInt();
		limit += 4;
		if (len < 0 || remaining < limit + len)
			return;
		else {
			if (len > 0) {
				buffer = new byte[len];
				in.read(buffer);
				limit += len;
				// read summary
				byteReader = new ByteReader(buffer);
				summary = byteReader.readString(len);
			}
		}
		if (remaining < limit + 1)
			return;

		// Any nonzero byte counts as compressed.
		byte comresserFlag = in.readByte();
		limit += 1;
		if (comresserFlag == 0)
			compressed = false;
		else
			compressed = true;
		if (remaining < limit + 4)
			return;

		// length of data
		len = in.readInt();
		limit += 4;
		// A zero data length leaves data as it was. Compressed bytes are gunzipped right away and
		// the flag is cleared, so data held in memory is always plain after a read.
		if (len > 0) {
			if (remaining < limit + len)
				return;
			data = new byte[len];
			in.read(data);
			if (compressed) {
				data = GzipUtil.decompress(data, data.length);
				compressed = false;
			}

		}
	}

	@Override
	public final void writeFields(DataOutputStream out) throws IOException {
		byte[] buffer = null;
		// Each string is written as its UTF-8 byte count followed by the bytes, which is the
		// framing readFields expects.
		buffer = content.getBytes("UTF-8");
		out.writeInt(buffer.length);
		out.write(buffer);
		buffer = summary.getBytes("UTF-8");
		out.writeInt(buffer.length);
		out.write(buffer);
		if (compressed)
			out.writeByte(1);
		else
			out.writeByte(0);
		// Null data is written as length 0, which readFields reads back without touching data.
		if (data == null)
			out.writeInt(0);
		else {
			out.writeInt(data.length);
			out.write(data);
		}
	}

	@Override
	public final void reset() {
		content = "";
		summary = "";
		compressed = false;
		data = null;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		if (title != null)
			this.title = title;
	}

	public final String getContent() {
		return content;
	}

	/**
	 * Null is ignored so content and summary are never null, which writeFields relies on when it
	 * calls getBytes.
	 */
	public final void setContent(String content) {
		if (content != null)
			this.content = content;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		if (summary != null)
			this.summary = summary;
	}

	public final void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

}
