/*
 * Serialises a Message2 into one frame: command id, sequence and status, then a length field equal
 * to the body bytes plus the 12 header bytes, then the body. When jsonFlag is set the JSON body is
 * sent as UTF-8 text; otherwise the raw bytes are sent.
 */
package com.drarivik.export_jar.server;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public final class MessageEncoder implements ProtocolEncoder {

    @Override
    public final void dispose(IoSession session) {
    }

    @Override
    public final void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws UnsupportedEncodingException {
        // A disconnected session or a null message writes nothing.
        if ((session != null) && (session.isConnected())) {
            Message2 msg = (Message2) message;
            IoBuffer ioBuf = IoBuffer.allocate(12);
            // The buffer starts at header size and grows to fit the body.
            ioBuf.setAutoExpand(true);
            if (msg != null) {
                if (msg.getJsonFlag()) {
                    ioBuf.putShort(msg.getCmdId());
                    ioBuf.putShort(msg.getSequence());
                    ioBuf.putInt(msg.getStatus());
                    if (msg.getJsonBody() != null) {
                        byte[] bodyBuf = msg.getJsonBody().toString().getBytes("utf-8");
                        // A JSON body of 18 UTF-8 bytes, for example, gives a length field of 30,
                        // which is what the decoder subtracts 12 from.
                        ioBuf.putInt(bodyBuf.length + 12);
                        ioBuf.put(bodyBuf);
                    } else {
                        ioBuf.putInt(12);
                    }
                } else {
                    ioBuf.putShort(msg.getCmdId());
                    ioBuf.putShort(msg.getSequence());
                    ioBuf.putInt(msg.getStatus());
                    if (msg.getRawBody() != null) {
                        ioBuf.putInt(msg.getRawBody().length + 12);
                        ioBuf.put(msg.getRawBody());
                    } else {
                        ioBuf.putInt(12);
                    }
                }
                // Flip sets the limit to the bytes written and rewinds, so the whole frame is
                // sent.
                ioBuf.flip();
                out.write(ioBuf);
            }
        }
    }

}
