/*
 * Turns accumulated bytes into Message2 frames by reading the 12-byte header first, then parsing
 * the body as UTF-8 JSON once all of it has arrived. A half-read message waits in a session
 * attribute between calls, so the header and the body may arrive in separate reads.
 */
package com.drarivik.export_jar.server;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.export_jar.common.log.Logger;

public class MessageDecoder extends CumulativeProtocolDecoder {

    private static final String attributeKey = MessageDecoder.class.getName();

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
        boolean result = false;
        if ((session != null) && (in != null) && (out != null)) {
            Message2 msg = (Message2) session.getAttribute(attributeKey);
            if (msg == null) {
                msg = new Message2();
                session.setAttribute(attributeKey, msg);
            }
            // 12-byte header: cmd id, sequence, status, total frame length
            if (!msg.getHeaderRead() && (12 <= in.remaining())) {
                msg.setCmdId(in.getShort());
                msg.setSequence(in.getShort());
                msg.setStatus(in.getInt());
                msg.setFrameLength(in.getInt());
                msg.markHeaderRead();
            }
            if (msg.getHeaderRead()) {
                // The frame length includes the header, so a length of 30 gives an 18-byte body; a
                // length of 12 or less reads no body.
                int bodyLen = msg.getFrameLength() - 12;
                if (in.remaining() >= bodyLen) {
                    try {
                        if (bodyLen > 0) {
                            byte[] bodyBuf = new byte[bodyLen];
                            in.get(bodyBuf);
                            String jsonText = new String(bodyBuf, "utf-8");
                            msg.setJsonBody(new JSONObject(jsonText));
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.error("CMsgDecoder", e);
                    } catch (JSONException e) {
                        Logger.error("CMsgDecoder", e);
                    } finally {
                        // Runs even when decoding fails, so a message is still emitted, and the
                        // attribute is dropped so the next frame starts a fresh Message2.
                        out.write(msg);
                        session.removeAttribute(attributeKey);
                    }
                    result = true;
                }
            }
        }
        return result;
    }
}
