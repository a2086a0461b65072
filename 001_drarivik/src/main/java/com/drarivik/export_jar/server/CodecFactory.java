/*
 * Supplies the MINA codec pair for the server. One MessageDecoder and one MessageEncoder are built
 * once per factory and handed to every session, and the decoder keeps each session's partial frame
 * in a session attribute rather than in the instance.
 */
package com.drarivik.export_jar.server;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public final class CodecFactory implements ProtocolCodecFactory {

    private ProtocolDecoder decoder = null;
    private ProtocolEncoder encoder = null;

    /**
     * Constructor.
     */
    public CodecFactory() {
        this((byte) 0);
        Charset.defaultCharset();
    }

    public CodecFactory(byte reserved) {
        this.decoder = new MessageDecoder();
        this.encoder = new MessageEncoder();
    }

    /**
     * @see ProtocolCodecFactory#getDecoder(IoSession)
     */
    @Override
    public final ProtocolDecoder getDecoder(IoSession session) {
        // Returns the same decoder whichever session is passed in.
        return this.decoder;
    }

    /**
     * @see ProtocolCodecFactory#getEncoder(IoSession)
     */
    @Override
    public final ProtocolEncoder getEncoder(IoSession session) {
        return this.encoder;
    }
}
