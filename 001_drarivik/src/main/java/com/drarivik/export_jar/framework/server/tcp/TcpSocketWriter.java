/*
 * Writes and flushes the first dwLen bytes of a buffer to a socket and returns 0, or returns -1
 * without writing when the socket or buffer is null or dwLen is not positive.
 */
package com.drarivik.export_jar.framework.server.tcp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public final class TcpSocketWriter
{
  public static final int write(Socket socket, byte[] pBuffer, int dwLen)
    throws IOException
  {
    int ret = -1;
    if ((socket == null) || (pBuffer == null) || (dwLen <= 0)) {
      return ret;
    }
    OutputStream os = socket.getOutputStream();
    os.write(pBuffer, 0, dwLen);
    os.flush();
    
    ret = 0;
    
    return ret;
  }
}
