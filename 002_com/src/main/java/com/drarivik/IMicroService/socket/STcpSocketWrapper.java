/*
 * Reads a requested number of bytes from a socket in a loop and returns the count actually
 * received. It returns -1 for a null socket, a null buffer or a count of zero or less, and it also
 * declares a byte-order enum.
 */
package com.drarivik.IMicroService.socket;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

public final class STcpSocketWrapper
{

    // 接收指定字节数,返回实际收到的字节数,参数无效时返回-1
    public static final int receive(Socket socket, byte[] buffer, int nBytesReq)
            throws IOException
    {
        int nRecved = 0;
        if (null != socket && null != buffer && nBytesReq > 0)
        {
            InputStream is = socket.getInputStream();
            int nRead;
            // 循环读取,直到收满指定字节数或流结束
            while (nBytesReq != 0)
            {
                // Each read fills from offset nRecved and asks only for the remainder. Asking for
                // 32 and getting 20, then 12, leaves nRecved at 32, so the buffer needs room for
                // the whole request.
                nRead = is.read(buffer, nRecved, nBytesReq);
                // End of stream stops the loop early, so a return below the requested count means
                // the stream ended first.
                if (-1 == nRead)
                    break;
                nRecved += nRead;
                nBytesReq -= nRead;
            }
            Logger.debug("ConnectThread",
                    "STcpSocket recv() nRecved = " + nRecved);
        }
        else
        {
            Logger.debug("ConnectThread",
                    "STcpSocketWrapper recv() return ");
            nRecved = -1;
        }

        return nRecved;
    }

    public static enum ByteOrderType
    {
        NetOrder, // 网络序:高位在低地址，低位在高地址
        HostOrder; // 主机序
    }
}
