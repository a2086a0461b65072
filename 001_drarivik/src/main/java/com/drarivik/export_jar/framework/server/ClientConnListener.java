/*
 * Interface declaring two no-argument void callbacks that implementing classes must provide.
 */
package com.drarivik.export_jar.framework.server;

public interface ClientConnListener 
{
	public void E_ClinetConn();
	public void E_ClinetDisconn();
}
