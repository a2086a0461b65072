/*
 * Stores one push service ID string as a length-prefixed UTF-8 record. Both directions go through
 * the buffer instance returned by BufferPool.getInstance(). readFields first fills that buffer
 * from the stream, then reads the byte count and the string from it; writeFields builds the record
 * in the same buffer before copying it to the stream.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.model;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.buffer.BufferPool;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.buffer.ByteReader;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.buffer.ByteWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PushServiceIdModel extends IDBModel {

	private String serviceId = "";

	public PushServiceIdModel() {
		super.modelType = ModelType.Model_PushServiceID;
	}

	public final String getServiceId() {
		return serviceId;
	}

	public final void setServiceId(String id) {
		serviceId = id;
	}

	@Override
	public final void readFields(DataInputStream in) throws IOException {
		BufferPool buffer = BufferPool.getInstance();
		// A return of -1 from readFrom means nothing was loaded, so serviceId keeps its current
		// value.
		if (buffer.readFrom(in) == -1) {
			return;
		}
		ByteReader reader = new ByteReader(buffer);
		int cchId = reader.readInt();
		serviceId = reader.readString(cchId);
	}

	@Override
	public final void writeFields(DataOutputStream out) throws IOException {
		BufferPool pool = BufferPool.getInstance();
		ByteWriter writer = new ByteWriter(pool);
		// The prefix is the UTF-8 byte count, not the character count, matching what readFields
		// passes to readString.
		byte[] temp = serviceId.getBytes("UTF-8");
		writer.writeInt(temp.length);
		writer.writeBytes(temp);
		// The buffer is written from offset 0 for writer.getPosition() bytes.
		out.write(writer.getData(), 0, writer.getPosition());
	}

	@Override
	public final void reset() {
		serviceId = "";
	}
}
