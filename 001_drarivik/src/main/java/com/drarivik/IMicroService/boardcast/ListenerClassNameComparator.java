/*
 * Orders ClientConnListener objects by simple class name, descending, for the sort
 * HeartbeatBroadcast runs before its connect callbacks.
 */
package com.drarivik.IMicroService.boardcast;

import com.drarivik.export_jar.framework.server.ClientConnListener;

import java.util.Comparator;

final class ListenerClassNameComparator implements Comparator<Object> {
	
	final HeartbeatBroadcast heartbeat;
	
	ListenerClassNameComparator(HeartbeatBroadcast hb) {
		heartbeat = hb;
	}
	
	// Orders listeners by simple class name, descending
	@Override
	public final int compare(Object object_A, Object object_B) {
		ClientConnListener clientconnlistener_1 = (ClientConnListener)object_A;
		ClientConnListener clientconnlistener = (ClientConnListener)object_B;
		String s = clientconnlistener_1.getClass().getSimpleName();
		String s1 = clientconnlistener.getClass().getSimpleName();
		// Negating the comparison reverses the order, so "UsbHandler" sorts before "AppHandler".
		// The casts throw ClassCastException for any other type.
		return -1 * s.compareTo(s1);
	}
}
