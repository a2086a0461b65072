/*
 * Adapts Apache HttpClient's default SSL socket factory for the https scheme. Every method
 * delegates to that factory. The exception is layering TLS over an existing connection, which
 * first tries to write the requested host name into the socket's InetAddress through reflection.
 */
package com.drarivik.common.kinfoc;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

final class HostnameSocketFactory implements LayeredSocketFactory {

	@Override
	public final Socket createSocket() throws IOException {
		return sslFactory.createSocket();
	}

	@Override
	public final Socket connectSocket(Socket socket, String host,
                                      int port, InetAddress localAddress, int localPort,
                                      HttpParams params) throws IOException {
		return sslFactory.connectSocket(socket, host, port, localAddress,
				localPort, params);
	}

	@Override
	public final boolean isSecure(Socket socket)
			throws IllegalArgumentException {
		return sslFactory.isSecure(socket);
	}

	/**
	 * Shared default SSL factory that every method delegates to, fetched once when this object is
	 * constructed.
	 */
	SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

	// Writes the requested host name into the socket's address before layering SSL on it
	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Reflection throws if the hostName field is missing or access is refused. Any exception
		// is ignored, so the TLS layering below still runs with the address unchanged.
		try {
			Field hostNameField = InetAddress.class.getDeclaredField("hostName");
			hostNameField.setAccessible(true);
			hostNameField.set(socket.getInetAddress(), host);
		} catch (Exception e) {
			// that's OK; we tried better
		}

		return sslFactory.createSocket(socket, host, port, autoClose);
	}

}
