/*
 * Runs one accepted client socket to completion on its own thread. It wraps the socket in a
 * ServerConnection and lists it in the server's shared clients collection while serve runs. On
 * exit, normal or by exception, it closes the connection if it is still running and removes it
 * from the list.
 */
package com.drarivik.export_jar.framework.server;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;

import java.net.Socket;

final class ClientRunnable
  implements Runnable
{
  private final String tag = "clientRunnable";
  private Socket socket;
  private Context context = null;
  final SocketServer socketServer;
  
  public ClientRunnable(SocketServer socketServer, Socket socket, Context _context)
  {
    this.socketServer = socketServer;
    this.socket = socket;
    this.context = _context;
  }
  
  public final void run()
  {
    Logger.debug("clientRunnable", "Run() start handle the acceptsocket!");
    
    ServerConnection connect = new ServerConnection(this.socket);
    try
    {
      // Registered before serve, so the server can see the connection for the whole session.
      this.socketServer.clients.add(connect);
      connect.serve(this.context);
    }
    catch (Exception e)
    {
      Logger.error("clientRunnable", "run() ex = " + e.getMessage());
    }
    finally
    {
      if (connect.isRunning()) {
        connect.close();
      }
      this.socketServer.clients.remove(connect);
    }
    Logger.debug("clientRunnable", "run() have handled acceptsocket!");
  }
}
