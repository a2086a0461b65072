/*
 * Writes the first nBytesReq bytes of the buffer to the socket's output stream, flushes and
 * returns 0. A null socket, a null buffer or a count of zero or less returns -1 without writing,
 * and write failures surface as IOException.
 */
package com.drarivik.IMicroService.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketSender
{
    // 发送成功返回0,参数无效时返回-1
    public static final int send(Socket socket, byte[] buffer, int nBytesReq)
            throws IOException
    {
        int nSend = 0;

        if (null != socket && null != buffer && nBytesReq > 0)
        {
            OutputStream os = socket.getOutputStream();
            os.write(buffer, 0, nBytesReq);
            os.flush();
        }
        else
            nSend = -1;

        return nSend;
    }
}
