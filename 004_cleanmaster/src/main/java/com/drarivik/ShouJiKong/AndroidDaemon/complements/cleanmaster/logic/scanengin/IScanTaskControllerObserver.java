/*
 * Declares the pause (with a time value), resume, reset, stop and timeout events that an observer
 * must handle.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

public interface IScanTaskControllerObserver {
	public void pause(long paused_time);
	public void resume();
	
	public void reset();
	public void stop();
	public void timeout();
}
