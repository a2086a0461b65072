package com.drarivik.IMicroService.socket;

/**
 * Names the two byte orders a caller can pick.
 */
public enum STcpSocketWrapper$ByteOrderType
{
    /**
     * Network order is big-endian, most significant byte first.
     */
    NetOrder, // 网络序:高位在低地址，低位在高地址
    HostOrder; // 主机序
}
