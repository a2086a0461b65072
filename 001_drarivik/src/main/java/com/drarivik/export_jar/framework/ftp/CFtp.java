/*
 * Runs one embedded Apache FtpServer for the whole process and configures it on demand from a
 * connect-mode request sent by the PC side. onConnectModeRequest reads an IP address and a
 * USB/Wi-Fi flag from the request's JSON data. If a server of the other mode is running, it stops
 * it. It then has startFtpServer build a server, starts it, and reports the outcome through
 * notifyFtpStatus. The fields ftpServer, started and connectMode are shared by the synchronized
 * entry points. stopFtpServer clears the same state, so the next request rebuilds the server from
 * scratch.
 */
package com.drarivik.export_jar.framework.ftp;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.core.SocketPack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor;
import org.apache.ftpserver.usermanager.UserFactory;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRateRequest;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONException;
import org.json.JSONObject;

public final class CFtp
{

    private static CFtp instance = new CFtp();
    /**
     * Mode of the running server; it is written only after a successful start, so a failed start
     * leaves the previous mode recorded.
     */
    private CONNECT_MODE connectMode = CONNECT_MODE.CONNECT_MODE_USB;
    /**
     * Kept in step with ftpServer: it becomes true only after start succeeds and is reset whenever
     * ftpServer is set back to null.
     */
    private boolean started = false;//标记ftp服务是否被启动
    /**
     * Null means no server is built; startFtpServer builds one only in that state, so it must be
     * cleared before a rebuild.
     */
    private FtpServer ftpServer = null;
    private FtpServerFactory serverFactory = null;
    private ListenerFactory listenerFactory = null;
    private DataConnectionConfigurationFactory dataConnectionFactory = null;

    /**
     * Asks the Java networking stack to prefer IPv4 over IPv6; the properties are set once, when
     * the class is first loaded.
     */
    static
    {
	System.setProperty("java.net.preferIPv4Stack", "true");
	System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    public static CFtp getInstance()
    {
	return instance;
    }

    private enum CONNECT_MODE
    {
	CONNECT_MODE_USB, CONNECT_MODE_WIFI
    }

    /**
     * Type 28674 sends {"ftp":"ok"} and type 28675 sends {"ftp":"error"} through PacketUtils; any
     * other type sends nothing. Send and JSON failures are swallowed, so reporting never changes
     * the server state.
     */
    private static void notifyFtpStatus(int type)
    {
	JSONObject object = new JSONObject();
	try
	{
	    if(28674 == type) // Initialized OK
	    {
		object.put("ftp", "ok");
		PacketUtils.sendJson(type, object);
	    } else if(28675 == type) // Initialize failed
	    {
		object.put("ftp", "error");
		PacketUtils.sendJson(type, object);
	    }
	}
	catch (IOException e)
	{
	}
	catch (JSONException e)
	{
	}
    }

    /**
     * Builds but does not start a server on strIp with passive ports from strPortRange and a
     * single user whose home is "/". If ftpServer is already set it does nothing and returns
     * false. It returns true only when createServer yields a server, which is stored in ftpServer.
     */
    private boolean startFtpServer(String strIp, String strPortRange)
    {
	boolean bSuccess = false;
	if (null == ftpServer)
	{
	    serverFactory = new FtpServerFactory();
	    dataConnectionFactory = new DataConnectionConfigurationFactory();
	    listenerFactory = new ListenerFactory();
	    //create ConcurrentLoginPermission
	    ConcurrentLoginPermission concurrentLoginPermission = new ConcurrentLoginPermission(0, 0);
	    //create TransferRateRequest
	    TransferRateRequest transferRateRequest = new TransferRateRequest();
	    // Zero rates, like the zero counts given to ConcurrentLoginPermission, leave logins and
	    // transfers unlimited in Apache FtpServer.
	    transferRateRequest.setMaxDownloadRate(0);
	    transferRateRequest.setMaxUploadRate(0);
	    concurrentLoginPermission.authorize(transferRateRequest);
	    //write permission
	    Authority writePermission = new WritePermission("/");
	    //create authority list
	    List<Authority> authorities = new ArrayList<Authority>();
	    authorities.add(writePermission);
	    authorities.add(concurrentLoginPermission);

	    // Only passive mode is offered, so clients open data connections to strIp on a port from
	    // the range, such as 2222 to 2232 as onConnectModeRequest passes. The external address is
	    // the same IP, so no address translation is assumed.
	    dataConnectionFactory.setActiveEnabled(false);
	    dataConnectionFactory.setPassiveAddress(strIp);
	    dataConnectionFactory.setPassiveExternalAddress(strIp);
	    dataConnectionFactory.setPassivePorts(strPortRange);
	    //set ftp port = 2221
	    listenerFactory.setPort(2221);
	    listenerFactory.setServerAddress(strIp);
	    listenerFactory.setDataConnectionConfiguration(dataConnectionFactory.createDataConnectionConfiguration());
	    serverFactory.addListener("default", listenerFactory.createListener());

	    try
	    {
		PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
		userManagerFactory.setPasswordEncryptor(new SaltedPasswordEncryptor());
		UserManager userManager = userManagerFactory.createUserManager();

		UserFactory userFactory = new UserFactory();
		userFactory.setEnabled(true);
		userFactory.setName("pcsuite");
		userFactory.setPassword("<FTP_PASSWORD>");
		userFactory.setHomeDirectory("/");
		userFactory.setAuthorities(authorities);
		// Registers the one account clients log in with; its authorities grant write access under
		// "/" together with the unlimited login and rate settings.
		userManager.save(userFactory.createUser());

		serverFactory.setUserManager(userManager);
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("default", new CFtpFtplet(this));
		serverFactory.setFtplets(ftplets);
		FtpServer serverEx = serverFactory.createServer();
		if (null != serverEx)
		{
		    ftpServer = serverEx;
		    bSuccess = true;
		} else
		{
		    bSuccess = false;
		}
	    }
	    catch (FtpException ex)
	    {
		// These failures, and the linkage, initializer and index errors caught below, are only
		// printed or logged. ftpServer stays null and false is returned, so the next call creates
		// fresh factories.
		ex.printStackTrace();
	    }
	    catch (java.lang.IncompatibleClassChangeError e)
	    {
		e.printStackTrace();
		Logger.error("CFtp", "IncompatibleClassChangeError is happen!");
	    }
	    catch (java.lang.ExceptionInInitializerError e)
	    {
		e.printStackTrace();
		Logger.error("CFtp", "ExceptionInInitializerError is happen!");
	    }
	    catch (java.lang.ArrayIndexOutOfBoundsException e)
	    {
		e.printStackTrace();
		Logger.error("CFtp", "ArrayIndexOutOfBoundsException is happen!");
	    }
	}
	return bSuccess;
    }

    /**
     * Handles a request whose data is UTF-8 JSON with strIp and bIsUsbMode; both branches follow
     * the same steps. Example: with a Wi-Fi server running and bIsUsbMode true, the server is
     * stopped, rebuilt on the new IP with ports 2222-2232 and started, connectMode becomes USB,
     * and 28674 is sent. If the requested mode is already running, nothing is rebuilt and 28674 is
     * sent again. Parse errors are only logged and send no status.
     */
    public final synchronized void onConnectModeRequest(SocketPack request)
    {
	int dataLen = request.getDataLength();
	byte byte_array[] = new byte[dataLen];
	request.copyExtraData(byte_array);
	String jsonStr;
	try
	{
	    jsonStr = new String(byte_array, "utf-8");
	    JSONObject json;
	    json = new JSONObject(jsonStr);
	    Logger.error("CFtp", "Ip: = " + json.getString("strIp") + " usbMode:" + json.getBoolean("bIsUsbMode"));
	    String strIp = json.getString("strIp");

	    if(json.getBoolean("bIsUsbMode")){//usb连接
		if(CONNECT_MODE.CONNECT_MODE_WIFI == connectMode){//wifi连接中
		    if(ftpServer != null && !ftpServer.isStopped()){
			ftpServer.stop();
			ftpServer = null;
			started = false;
		    }
		}
		if(!started){
		    if (startFtpServer(strIp, "2222-2232"))
		    {
			// createServer returns a stopped server, so a freshly built one passes this check; if
			// start throws, ftpServer is cleared and 28675 is sent.
			if(ftpServer != null && ftpServer.isStopped()){
			    try
			    {
				ftpServer.start();
				started = true;
				connectMode = CONNECT_MODE.CONNECT_MODE_USB;
			    }
			    catch (Exception e1)
			    {
				Logger.error("CFtp",e1.toString());
				ftpServer = null;
				started = false;
				notifyFtpStatus(28675);
			    }
			}
		    }
		}
		if(started){
		    notifyFtpStatus(28674);
		    Logger.info("CFtp", "Send Initialized");
		}
	    }else{
		if(CONNECT_MODE.CONNECT_MODE_USB == connectMode){//usb连接中
		    if(ftpServer != null && !ftpServer.isStopped()){
			ftpServer.stop();
			ftpServer = null;
			started = false;
		    }
		}
		if(!started){
		    if (startFtpServer(strIp, "2222-2232"))
		    {
			if(ftpServer != null && ftpServer.isStopped()){
			    try
			    {
				ftpServer.start();
				started = true;
				connectMode = CONNECT_MODE.CONNECT_MODE_WIFI;
			    }
			    catch (Exception e1)
			    {
				ftpServer = null;
				started = false;
				notifyFtpStatus(28675);
			    }
			}
		    }
		}
		if(started){
		    notifyFtpStatus(28674);
		    Logger.info("CFtp", "Send Initialized");
		}
	    }
	}
	catch (IOException e)
	{
	    Logger.error("CFtp", e.toString());
	}
	catch (JSONException e)
	{
	    Logger.error("CFtp", e.toString());
	}
	catch (Exception e)
	{
	    Logger.error("CFtp", e.toString());
	}
    }

    /**
     * Clears the server state but leaves connectMode as it was, so the next request of either mode
     * finds nothing running and simply builds and starts a server.
     */
    public final synchronized void stopFtpServer()
    {
	if(ftpServer != null && !ftpServer.isStopped()){
	    ftpServer.stop();
	    ftpServer = null;
	    started = false;
	    Logger.info("CFtp", "Send UnInitialized");
	}

    }
}
