/*
 * Download failure carrying a numeric code and, through the three-argument constructor, an HTTP
 * response code; that constructor ignores its byte argument, which only selects the overload, and
 * fixes code at 2.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

public class DownloadException extends Exception {
	
	public int code;
	public int httpReponseCode;
	String msg;  
  
	public DownloadException(int code, String msg) {  
		super(msg);  
		this.code = code;
		this.msg = msg;
	}  
	
	public DownloadException(int httpReponseCode, String msg, byte b) {  
		super(msg);  
		code = 2;
		this.httpReponseCode = httpReponseCode;
		this.msg = msg;
	}  
	
	@Override
	public String toString() {
		return "DownloadException [code=" + code + ", httpReponseCode=" + httpReponseCode  + ", mMsg=" + msg
				+ "]";
	}
	
}
