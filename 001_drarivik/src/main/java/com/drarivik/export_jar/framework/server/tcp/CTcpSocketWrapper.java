/*
 * Frames messages for a TCP peer as a SocketPack header, optionally followed by a body, and writes
 * them through TcpSocketWriter.
 */
package com.drarivik.export_jar.framework.server.tcp;

import com.drarivik.export_jar.core.SocketPack;

import java.io.IOException;
import java.net.Socket;

import org.json.JSONObject;

public final class CTcpSocketWrapper
{
  /**
   * Sends json as a header whose sequence is code and whose data length is the UTF-8 byte count,
   * followed by the body; for {"a":1} the length is 7. Returns -1 on a null socket or json, and
   * otherwise 0 once both writes return. The loop body runs once, since ret ends as 0.
   */
  public static final int sendJson(Socket socket, int code, JSONObject json)
    throws IOException
  {
    int ret = -1;
    do
    {
      if (socket == null) {
        return ret;
      }
      if (json == null) {
        return ret;
      }
      String jsonString = json.toString();
      if (jsonString == null) {
        return ret;
      }
      byte[] jsonStringByte = jsonString.getBytes("utf-8");
      if (jsonStringByte == null) {
        return ret;
      }
      SocketPack sp = new SocketPack();
      sp.setSequence(code);
      sp.setDataLength(jsonStringByte.length);
      
      ret = TcpSocketWriter.write(socket, sp.getHeader(), SocketPack.getHeaderSize());
      ret = TcpSocketWriter.write(socket, jsonStringByte, jsonStringByte.length);
      ret = 0;
    } while (ret != 0);
    return ret;
  }
  
  public static final int sendPack(Socket socket, SocketPack pack)
    throws IOException
  {
    int ret = -1;
    if (socket == null) {
      return ret;
    }
    if (pack == null) {
      return ret;
    }
    if (pack.getHeader() == null) {
      return ret;
    }
    ret = TcpSocketWriter.write(socket, pack.getHeader(), SocketPack.getHeaderSize());
    return ret;
  }
  
  public static enum ByteOrderType
  {
    NetOrder,  HostOrder;
    
    private ByteOrderType() {}
  }
}
