/*
 * Starts and stops the two PC-facing servers, a SocketServer and a MinaServer, each on its own
 * background thread. setContext must come first, because the threads pass the stored context to
 * the servers' start methods. Each start method is synchronized and creates a thread only when
 * none is recorded, so repeated calls start no second server. stopServers stops whichever servers
 * exist and clears their references so they can be started again.
 */
package com.drarivik.export_jar.framework.server;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.main.CMicroService;
import com.drarivik.export_jar.server.MinaServer;

public final class ServerManager {
    Context context;

    Thread serverThread = null;
    Thread newServerThread = null;
    MinaServer minaServer = null;
    SocketServer socketServer = null;


    /**
     * The thread reference is set before the thread runs, so a second call returns at once even
     * while the server is still starting.
     */
    public synchronized void startSocketServer() {
	if (serverThread == null)
	{
		
	    serverThread = new Thread(new Runnable() {
		public void run()
		{
		    try
		    {
			socketServer = new SocketServer();
			Logger.error("ServerManager",
				"socketServer:" + String.valueOf(socketServer));
			socketServer.start(context);
		    }
		    catch (Exception ex)
		    {
			// Clearing the reference after a failed start lets a later call retry; after an Error
			// the reference stays set, so no new thread is created.
			serverThread = null;
			Logger.error("ServerManager", "mOldDaemonThread" + ex.toString());
		    }
		    catch (Error err)
		    {
			err.printStackTrace();
		    } 
		}
	    });
	    serverThread.start();
	}
    }

    public void setContext(Context context){
	this.context = context;
    }
    
    public synchronized void startMinaServer() {
    	if (newServerThread == null)
    	{
    	    newServerThread = new Thread(new Runnable() {
    		public void run()
    		{
    		    try 
    		    {
    			Logger.error("ServerManager", "startNewServer...ing");
    			minaServer = new MinaServer();
			minaServer.start(context);
    		    }
    		    catch (Exception ex)
    		    {
    			newServerThread = null;
    			Logger.printException("ServerManager", ex);
    		    }
    		    catch (Error err)
    		    {
    			err.printStackTrace();
    		    }

    		}
    	    });
    	    newServerThread.start();
    	}
        }
 
    /**
     * Each server is stopped only if its thread has already created it; otherwise the call only
     * logs and leaves that thread reference set.
     */
    public void stopServers(){
	Logger.debug("pcJarTag", "StopServer() old begind ver = " + CMicroService.getJarVerCode());
	if(socketServer != null){
	    socketServer.stop();
	    socketServer = null;
	    serverThread = null;
	}else{
	    Logger.debug("pcJarTag", "StopServer() spcletServer == null ver = " + CMicroService.getJarVerCode());
	}
	Logger.debug("pcJarTag", "StopServer() old end ver = " + CMicroService.getJarVerCode());

	    
	    if(minaServer != null){
	    minaServer.stop(context);
	    minaServer = null;
	    newServerThread = null;
	}else{
	    Logger.debug("pcJarTag", "StopServer() mMinaServer == null ver = " + CMicroService.getJarVerCode());
	}
	Logger.debug("pcJarTag", "StopServer() new end ver = " + CMicroService.getJarVerCode());
    }

}
