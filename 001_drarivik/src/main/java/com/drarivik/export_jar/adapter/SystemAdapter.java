/*
 * Routes device status requests to DeviceStatusManager and writes the resulting RequestPacket back
 * over the request's socket. dispatch starts a new manager for types 0 to 3, always with this
 * adapter as the callback. onResult sends the packet for some result types and always closes a
 * still-open socket afterwards.
 */
package com.drarivik.export_jar.adapter;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.DeviceStatusManager;
import com.drarivik.export_jar.framework.callback.DataCallback;
import com.drarivik.export_jar.packet.PacketSender;
import com.drarivik.export_jar.packet.RequestPacket;

import java.io.IOException;
import java.net.Socket;

public final class SystemAdapter implements DataCallback {

	private static SystemAdapter instance = null;
    /**
     * Zero-length array used only as the monitor guarding creation of the instance.
     */
    private static byte[] LOCK = new byte[0];

	public static SystemAdapter getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops a thread
		// that waited on LOCK from building a second instance.
		if (instance == null) {
          // 双重校验
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SystemAdapter();
                }
            }
		}
		return instance;
	}

	/**
	 * 异步回调 ，回调处理的结果发送至设备
	 *
	 * @param sendBack 请求类型
	 * @param type data type
	 * @param object 此参数并不是JSONObject类型 而是一个RequestPacket对象(封装了请求 返回 内容)
	 * @param socket 数据传输通道
	 */
	@Override
    public void onResult(int sendBack, int type, Object object, Socket socket) {
		// 这里需要强转
		RequestPacket requestPacket = (RequestPacket) object;
		try {
            // 发送设备信息!
			switch (sendBack) {
                // Types 0, 1 and 3 send the packet on the same socket. Type 2 and any other value
                // send nothing but still reach the close below.
                case 1:
                    PacketSender.send(socket, requestPacket);
                    break;

                case 0:
                    PacketSender.send(socket, requestPacket);
                    break;

                case 3:
                    PacketSender.send(socket, requestPacket);
                    break;

				default:
					break;

			}

		} catch (Exception e) {
            // ignored; the socket is closed below
		} finally {
			// Closes only a socket that is still open. Send failures are swallowed by the empty
			// catch, and this block still runs after them.
			if (socket != null && !socket.isClosed()) {
				try {
					socket.close();
					Logger.log("SystemAdapter", "SystemAdapter test socket connetct state!");
					Logger.log("SystemAdapter", "SystemAdapter mSocket.isClosed:" + socket.isClosed() + " isConnected：" + socket.isConnected());
				} catch (IOException e) {
					Logger.log("SystemAdapter", e.toString());
				}
			}
		}
	}

	/**
	 * 分发数据处理 根据消息type
	 * @param cxt 	 包含: Activity Service Application等
	 * @param socket 数据传输通道
	 * @param  type  数据CMD类型
	 */
    public boolean dispatch(Context cxt, Socket socket, int type, int userType) {
		// Each of types 0 to 3 starts a new DeviceStatusManager with this adapter as the callback
		// and no data. Any other type starts nothing.
		switch (type) {
			case 0:
                Logger.log("SystemAdapter", "SystemAdapter.GET_SYSTEM_DATA.............");
				new DeviceStatusManager().execute(cxt, this, null ,socket, type, userType);
				break;
			case 1:
                Logger.log("SystemAdapter", "SystemAdapter.GET_SD_STATE.............");
				new DeviceStatusManager().execute(cxt, this, null, socket, type, userType);
				break;
			case 2:
                Logger.log("SystemAdapter", "SystemAdapter.GET_STORAGE_SIZE...............");
				new DeviceStatusManager().execute(cxt, this, null, socket, type, userType);
				break;
			case 3:
                Logger.log("SystemAdapter", "SystemAdapter.GET_ALL_MEDIA_SIZE.............");
				new DeviceStatusManager().execute(cxt, this, null, socket, type, userType);
				break;
			default:
				break;
		}
		// Always false regardless of type.
		return false;
	}

}
