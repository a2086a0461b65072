/*
 * Declares source and path queries, data submission with a flag for immediate sending, a root
 * check, and getIsConnectPC, which returns a String.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

public interface IKinfocCallback {
	public void setSourceFromCleanMaster();
	public int getFromPath();
	public void submitData(String path, String body, boolean isImmde);
	public boolean isGetRoot();
	/**
	 * 
	 * @return  是否连接在usb上
	 */
	public String getIsConnectPC();
}
