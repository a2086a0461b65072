/*
 * Callback that receives the new network type code after a change.
 */
package com.drarivik.IMicroService.boardcast;

public interface NetworkListener {

	public void NetworkChangeNotify(int networkType);
	
}
