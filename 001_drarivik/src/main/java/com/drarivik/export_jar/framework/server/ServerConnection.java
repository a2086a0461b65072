/*
 * Serves one PC connection on an accepted socket. serve first runs a handshake: it reads a request
 * packet, lets DaemonVersionChecker build a response, writes that response back, and continues
 * only if the checker reports the peer verified. It then reads one more request packet and routes
 * it by the module bits of its function code to a handler that answers over the same socket.
 * Packets are read by readRequestHeader as a 32-byte header followed by as many data bytes as the
 * header declares.
 */
package com.drarivik.export_jar.framework.server;

import android.content.Context;

import com.drarivik.export_jar.adapter.FileAdapter;
import com.drarivik.export_jar.adapter.SystemAdapter;
import com.drarivik.export_jar.app.AppShunt;
import com.drarivik.export_jar.backup.BackupService;
import com.drarivik.export_jar.contact.ContactSender;
import com.drarivik.export_jar.core.InfiniteSender;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.core.SocketPack;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.file.FileReceiver;
import com.drarivik.export_jar.file.FileTransferHandler;
import com.drarivik.export_jar.framework.ftp.CFtp;
import com.drarivik.export_jar.hardware.HardwareInfo;
import com.drarivik.export_jar.media.MediaRequestDispatcher;
import com.drarivik.export_jar.sms.SmsExporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.json.JSONObject;

/**
 * Owns the socket it was constructed with until close clears the field.
 */
public final class ServerConnection {

    private Socket socket = null;
    private boolean running = true;

    public ServerConnection(Socket sock) {
	this.socket = sock;
    }

    /**
     * Reads one request and dispatches it. The result is the handler's return value only in
     * branches that assign it (app, media, file receive and file adapter, hardware, heartbeat),
     * and false otherwise. Any exception is logged, not rethrown, and also yields false.
     */
    private boolean waitForRequest(Socket sock, Context context) {
	boolean result = false;

	SocketPack request = null;
	boolean bRet = false;
	int nFunCode = 0x0;
	int nModuleCode = 0x0;
	try {
	    // 读取请求包
	    request = new SocketPack();
	    bRet = readRequestHeader(sock, request);
	    Logger.debug("ConnShunter", "_WaitSvr...... bRet = " + bRet);
	    if (bRet) {
		// 解析请求包
		nFunCode = request.getSequence();
		// 模块划分
		nModuleCode = nFunCode & 0xfffff000;
		Logger.debug("ConnShunter", "_WaitSvr...... nFunCode = " + nFunCode
			+ " nModuleCode = " + nModuleCode);
		switch (nModuleCode) {
		case 8192:
		    Logger.debug("ConnShunter", "_WaitSvr() SMS ");
		    // Every code reaching this module already has bit 0x2000 set, so the mask test passes
		    // exactly when bit 0 is set, e.g. 8193 or 8195.
		    if( (nFunCode & 0x2001) == 8193) {
			SmsExporter.getInstance().exportSms(sock, context);
		    }
		    break;
		case 4096:
		    Logger.debug("ConnShunter", "_WaitSvr() CONTACT ");
		    if(nFunCode == 4097){
			ContactSender.getInstance().sendContacts(sock, context);
		    }
		    break;

		case 12288:
		    Logger.debug("ConnShunter", "_WaitSvr() CDefineFunCode.ReqCode.APP nFunCode = " + nFunCode);
		    result = AppShunt.dispatchCommand(this, sock, nFunCode, request, context);
		    break;

		case 24576:
			Logger.debug("ConnShunter", "_WaitSvr() CDefineFunCode.ReqCode.MODULE_MEDIA");
			result = MediaRequestDispatcher.dispatch(sock, nFunCode, request, context);
			break;

		case 16384:
		    Logger.debug("ConnShunter", "_WaitSvr() MOBILE ");
		    // 第三个参数为对应的查询类型
		    if (16385 == nFunCode) {
			SystemAdapter.getInstance().dispatch(context, sock,
				0,
				nFunCode);
		    } else if (16392 == nFunCode) {

			SystemAdapter.getInstance().dispatch(context, sock,
				1,
				nFunCode);
		    } else if (16393 == nFunCode) {

			SystemAdapter.getInstance().dispatch(
				context,
				sock,
				2,
				nFunCode);
		    } else if (16400 == nFunCode) {
			SystemAdapter.getInstance().dispatch(
				context,
				sock,
				3,
				nFunCode);
		    }
		    break;
		    
		case 28672:
			Logger.debug("ConnShunter", "_waitSvr() OTHERS");
			if(28674 == nFunCode){
				CFtp.getInstance().onConnectModeRequest(request);
			}
			break;
			
		case 20480:
		    Logger.debug("ConnShunter", "_WaitSvr() FILE ");
		    Logger.debug("CFileShunt", "nFunCode = " + nFunCode);
		    switch (nFunCode) {
		    case 20481:
			Logger.debug(
				"CFileShunt",
				"_WaitSvr......CDefineFunCode.ReqCode.FILE_RECEIVE ");
			result = FileReceiver.getInstance().receive(sock);
			break;
		    case 20485:
			result = FileAdapter.getInstance().handleRequest(context,
				null, sock,
				0, nFunCode);
			break;
		    case 20484:
			Logger.debug(
				"CFileShunt",
				"_WaitSvr......CDefineFunCode.ReqCode.FILE_DELE_DIR ");
			result = FileAdapter
				.getInstance()
				.handleRequest(
					context,
					request,
					sock,
					1,
					nFunCode);
			break;
			
		    case 20486:
			    FileTransferHandler.receiveFile(sock, request);
			    break;
			    
		    case 20487:
			    FileTransferHandler.sendFile(sock, request);
			    break;
			    
		    case 20488:
			    FileTransferHandler.queryFileInfo(sock, request);
			    break;
			    
		    default:
			break;
		    }

		    break;

		case 40960:
		    Logger.debug("ConnShunter", "_WaitSvr() HARDWARE_INFO ");
		    // As in the SMS branch, codes in this module already carry 0xa000, so the test passes
		    // exactly when bit 0 is set.
		    if ((nFunCode & 0xa001) == 40961) {
			result = HardwareInfo.send(context, sock);
		    }
		    break;
			
		case 36864:
			if(36865 == nFunCode)
			{
			    Logger.debug("ConnShunter", "_WaitSvr() PHONE SHAKE! ");
			    MediaRequestDispatcher.readJsonFromPack(request);
			}
			break;
			
		case 32768:
		{
			// The request's JSON is handed to BackupService, and a non-null reply is sent under
			// the same function code through PacketUtils, which is not given sock.
			JSONObject json = BackupService.getInstance(context).handleRequest(MediaRequestDispatcher.readJsonFromPack(request));
			if(json != null)
			{
				Logger.debug("ConnShunter", "_waitSvr() phone_info_backup "+ json.toString());
				PacketUtils.sendString(nFunCode, json.toString());
			}
			break;
		}
		    
		// Module 0 holds codes below 4096. Code 3 hands the socket and request to InfiniteSender,
		// and code 5 is only logged.
		case 0:
		    switch (nFunCode) {
		    case 3:
			Logger.debug("ConnShunter",
				"_WaitSvr() CDefineFunCode.ReqCode.HEART ");
			result = InfiniteSender.getInstance().start(sock, request,
				context);
			break;
		    case 5:
			Logger.info("ConnShunter",
				"_WaitSvr() CDefineFunCode.ReqCode.CONNECT_AUTHORIZE ");
			break;
		    default:
			break;
		    }
		    break;

		default:
		    break;
		}

	    }

	} catch (Exception ex) {
	    Logger.error("ConnShunter", "_WaitSvr() ex = " + ex.getMessage());
	}

	return result;
    }

    // 读取请求包
    private static boolean readRequestHeader(Socket sock, SocketPack request)
	    throws IOException {
	boolean result = false;
	boolean bRet = true;

	int nRead = 0;
	SocketPack.getHeaderSize();
	// 包头固定为32字节
	nRead = SocketServer.read(sock, request.getHeader(), 32);
	if (nRead != 32 || -1 ==  nRead)
	    bRet = false;
	if (bRet) {
	    int nSize = request.getDataLength();
	    if (nSize > 0) {
		// the data is held as it arrives, so a length that the header declares but the PC
		// does not send takes no memory
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] chunk = new byte[SocketPack.maxDataSize];
		// Each read asks for at most one chunk and never past the declared length. If maxDataSize
		// were 512, a 1000-byte body would take at least two reads (512, then 488). End of stream
		// stops the loop and fails the packet.
		while (bRet && data.size() < nSize) {
		    nRead = sock.getInputStream().read(chunk, 0,
			    Math.min(chunk.length, nSize - data.size()));
		    if(-1 ==  nRead)
			bRet = false;
		    else
			data.write(chunk, 0, nRead);
		}
		// The packet's own buffer is allocated only after the whole body has arrived, then filled
		// with exactly nSize bytes.
		bRet = bRet && request.allocExtraData(nSize);
		if (bRet)
		    System.arraycopy(data.toByteArray(), 0, request.getExtraData(), 0, nSize);
	    }

	}

	result = bRet;
	return result;
    }

    /**
     * Writes the header before the data area, the same order readRequestHeader expects when
     * reading. A short write of either part marks failure and closes the socket. An IOException
     * returns false.
     */
    private boolean handshake() {
	boolean result = false;
	boolean bRet = true;

	SocketPack request = new SocketPack();
	SocketPack response = new SocketPack();

	try {
	    // 读取请求包
	    bRet = readRequestHeader(socket, request);
	    if (!bRet)
		socket.close();

	    // 校验PC端请求并生成响应
	    DaemonVersionChecker.getInstance().handleVersionCheck(request,
		    response);
	    // 将响应数据发送到pc端
	    int nSent = 0;
	    nSent = SocketServer.write(socket, response.getHeader(),
		    SocketPack.getHeaderSize());
	    if (SocketPack.getHeaderSize() != nSent) {
		bRet = false;
	    } else {
		// 发送数据区
		if (response.getDataLength() > 0) {
		    nSent = SocketServer.write(socket, response.getExtraData(),
			    response.getDataLength());
		    if (response.getDataLength() != nSent) {
			bRet = false;
		    }
		}

	    }
	    if (!bRet)
		socket.close();

	    // 检测pc端是否通过校验
	    result = DaemonVersionChecker.getInstance().isVerified();
	} catch (IOException coe) {

	}

	return result;
    }

    /**
     * A second call finds socket null and does nothing. The finally clears the field even when
     * close throws, and that exception is swallowed.
     */
    public void close() {
	try {
	    if (null != socket) {
		if (!socket.isClosed()) {
		    socket.close();
		    socket = null;
		}

	    }
	} catch (IOException ioe) {

	} finally {
	    socket = null;
	}
    }

    /**
     * After a successful handshake, exactly one request is read and dispatched, and this method
     * does not close the socket on that path.
     */
    public void serve(Context context) {
	if (!handshake()) {
	    close();
	    Logger.debug("ConnShunter", "WaitSvr() fail close socket......");
	} else {

	    waitForRequest(socket, context);

	    Logger.verbose("ConnShunter", "WaitSvr() over......");
	}
    }

    public boolean isRunning() {
	return running;
    }

    /**
     * Only clears the flag reported by isRunning; the socket is left open.
     */
    public void stop() {
	running = false;
    }
}
