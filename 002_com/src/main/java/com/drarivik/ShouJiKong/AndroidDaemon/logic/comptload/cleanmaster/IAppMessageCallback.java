/*
 * Declares synchronous and asynchronous request dispatch, clearing by action and view ids, pause
 * and resume, and a cache check, all on untyped objects.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

public interface IAppMessageCallback {

	public void send(Object requestListener);
	public Object sendSyn(Object requestListener);
	public void clear(int actionid, int viewid);
	public void clear(int viewid);
	public void pause();
	public void resume();
	public boolean getAppDataCache(Object httpRequest);
}
