/*
 * Runs a TCP listener on port 20202, bound to the address from ServicePreferences, and hands each
 * accepted socket with the Android Context to a ClientRunnable on a cached thread pool. The
 * constructor binds the port, start blocks its calling thread in the accept loop, and stop closes
 * the listening socket, every connection held in clients and the pool. stopped is one-way and
 * listening is never reset, so an instance serves at most one start, and a restart needs a new
 * SocketServer. The static read and write helpers do blocking I/O on any socket.
 */
package com.drarivik.export_jar.framework.server;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.main.CMicroService;
import com.drarivik.export_jar.main.ServicePreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SocketServer
{
  /**
   * Both flags are volatile because stop writes them from another thread while the accept loop
   * reads them.
   */
  private volatile boolean stopped = false;
  private volatile boolean listening = false;
  private ServerSocket serverSocket = null;
  private ExecutorService executor = null;
  Vector<ServerConnection> clients = new Vector();
  
  /**
   * Blocks until packsize bytes have landed in buffer from index 0 or the stream ends, and returns
   * how many arrived. Asking for 10 when the peer sends 4 then 6 gives 10, but if the stream ends
   * after 4 it gives 4, so callers compare the result with packsize.
   */
  public static int read(Socket socket, byte[] buffer, int packsize)
    throws IOException
  {
    int offset = 0;
    InputStream in = socket.getInputStream();
    int i;
    // packsize counts down the bytes still missing
    for (; packsize != 0; packsize -= i)
    {
      i = in.read(buffer, offset, packsize);
      if (i == -1) {
        break;
      }
      offset += i;
    }
    return offset;
  }
  
  public SocketServer()
  {
    try
    {
      this.serverSocket = new ServerSocket(20202, 50, ServicePreferences.getBindAddress());
      this.serverSocket.setReuseAddress(true);
      this.executor = Executors.newCachedThreadPool();
      Logger.debug("SocketServer", "executor:" + this.executor + " run_serverSocket:" + this.serverSocket);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // a port that can't be bound is the manager's failed start: it drops the thread and the server
      throw new IllegalStateException(e);
    }
  }
  
  /**
   * Returns dwLen after the bytes are written and flushed, or 0 if an OutOfMemoryError is raised;
   * an IOException reaches the caller.
   */
  public static int write(Socket socket, byte[] pBuffer, int dwLen)
    throws IOException
  {
    try
    {
      OutputStream os = socket.getOutputStream();
      os.write(pBuffer, 0, dwLen);
      os.flush();
    }
    catch (OutOfMemoryError oe)
    {
      oe.printStackTrace();
      dwLen = 0;
    }
    return dwLen;
  }
  
  public final void start(Context context)
  {
    if ((this.stopped) || (this.listening)) {
      return;
    }
    if (this.serverSocket == null)
    {
      Logger.error("SocketServer", "want to startListen,but socketserver start fail!!!! ");
      return;
    }
    this.listening = true;
    try
    {
      do
      {
        Logger.debug("SocketServer", "startListen() wait accept!");
        Socket accSocket = this.serverSocket.accept();
        if (accSocket != null)
        {
          // A client that connects while stop is running is closed at once instead of being
          // queued.
          if (this.stopped)
          {
            accSocket.close();
            Logger.debug("SocketServer", "startListen() isStop close 1");
            return;
          }
          Logger.debug("SocketServer", "startListen() receive socket");
          this.executor.execute(new ClientRunnable(this, accSocket, context));
        }
      } while (!this.stopped);
      Logger.debug("SocketServer", "startListen() isStop close 2");
    }
    catch (Exception e)
    {
      Logger.debug("SocketServer", "startListen() ex = " + e.getMessage());
    }
  }
  
  public final void stop()
  {
    Logger.debug("pcJarTag", "Socket server stopListen begin ver = " + CMicroService.getJarVerCode());
    if (this.stopped)
    {
      Logger.debug("pcJarTag", "Socket server stopListen  isStop == true ver = " + CMicroService.getJarVerCode());
      return;
    }
    try
    {
      Logger.debug("pcJarTag", "Socket server stopListen!");
      this.stopped = true;
      Logger.debug("pcJarTag", "Socket server stopListen  isStop = true ver = " + CMicroService.getJarVerCode());
      if (this.serverSocket != null)
      {
        Logger.debug("pcJarTag", "Socket server stopListen close begin ver = " + CMicroService.getJarVerCode());
        this.serverSocket.close();
        Logger.debug("pcJarTag", "Socket server stopListen close end ver = " + CMicroService.getJarVerCode());
      }
      // a connection that closes leaves the list on its own thread: the loop walks a copy
      Iterator i = ((Vector) this.clients.clone()).iterator();
      while (i.hasNext())
      {
        ServerConnection c = (ServerConnection)i.next();
        Logger.debug("pcJarTag", "Socket server stopListen for  begin one " + CMicroService.getJarVerCode());
        if (c != null) {
          c.close();
        }
        Logger.debug("pcJarTag", "Socket server stopListen for  end one " + CMicroService.getJarVerCode());
      }
      this.clients.clear();
      Logger.debug("pcJarTag", "Socket server stopListen for clear() " + CMicroService.getJarVerCode());
      
      // shutdown accepts no new tasks but does not interrupt ClientRunnables that are still
      // running.
      this.executor.shutdown();
      Logger.debug("pcJarTag", "Socket server stopListen ok!");
    }
    catch (IOException e)
    {
      Logger.debug("pcJarTag", e.getMessage() + " ver = " + CMicroService.getJarVerCode());
    }
  }
}
