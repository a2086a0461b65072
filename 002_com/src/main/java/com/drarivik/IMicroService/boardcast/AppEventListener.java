/*
 * Callback for package add, remove and replace events, carrying the action and package name.
 */
package com.drarivik.IMicroService.boardcast;

public interface AppEventListener {

	public void onAppEvent(String action, String pkgName);
}
