/*
 * Runs one connection attempt to a PC on its own thread and reports each outcome to the UI through
 * Handler messages. It connects with a five-second timeout. It then either treats the PC as ready,
 * when the fourth argument is not "1", or sends the MD5 of the local microservice jar and reads a
 * reply code that decides whether a new jar is streamed down in CRC-checked chunks into
 * /data/local/tmp. When the PC is ready, it sends the extras, starts the daemon service with
 * "jars_ready" or "jars_pushed" and posts a success message; every other path posts a connect
 * error. All outgoing packets go through sendPacket, whose header carries the function code in its
 * body-length field and the payload size in its command field.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import android.os.Handler;
import android.os.Message;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.PcJarManager;
import com.drarivik.IMicroService.socket.PacketState;
import com.drarivik.IMicroService.socket.STcpSocketWrapper;
import com.drarivik.IMicroService.socket.SocketSender;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.FileUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.common.kinfoc.Md5Util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.zip.CRC32;

public final class ConnectThread extends Thread {
    private static final String TAG = "ConnectThread";
    /**
     * Only indexes 0 (host), 1 (port) and 3 are read, and index 3 only when the array has exactly
     * four entries.
     */
    private String[] params = null;
    private HashMap<String, String> extras = null;
    /**
     * Every status message is posted to this handler from the worker thread.
     */
    private Handler handler;

    ConnectThread(String[] args, HashMap<String, String> extras, Handler handler) {
        this.params = args;
        this.extras = extras;
        this.handler = handler;
    }

    /**
     * Builds a fresh Message with what set to a resource id; a null extra leaves obj at its
     * default.
     */
    private void postMessage(int msg, String extra) {
        Message message = new Message();
        message.what = msg;
        if (extra != null) {
            message.obj = extra;
        }
        Logger.debug(TAG, "sendMessage() id = " + msg);
        this.handler.sendMessage(message);
    }

    @Override
    public final void run() {
        FileOutputStream fileOutputStream = null;
        Socket socket = null;
        // Starts at 28710 so a failure before the PC's reply never triggers the
        // jar-download-failed reports, which are tied to 28711.
        int funCode = 28710;
        // Set once jar_download_failed has been posted, so the later error paths don't post it
        // again.
        boolean failureReported = false;
        try {
            Logger.debug(TAG, "run() socket begain ip = " + this.params[0] + " port = " + this.params[1]);
            socket = new Socket();
            // A non-numeric port makes Integer.valueOf throw NumberFormatException, which lands in
            // the Exception handler as a connect error.
            socket.connect(new InetSocketAddress(this.params[0], Integer.valueOf(this.params[1]).intValue()), 5000);
            Logger.debug(TAG, "run() socket connected");
            boolean isPCReady = false;
            // Any params array that isn't exactly four long, or whose fourth entry isn't "1",
            // skips the jar check: funCode stays 28710 and the PC is treated as ready.
            if (this.params.length != 4 || this.params[3] == null || !this.params[3].equals("1")) {
                Logger.debug(TAG, "run() pc ver is old");
                funCode = 28710;
                isPCReady = true;
            } else {
                Logger.debug(TAG, "run() pc ver is new");
                byte[] fileMd5s = null;
                File filePath = new File(DaemonApplication.appContext.getFilesDir() + "/PcJar/microservice.jar");
                // When the jar is absent, fileMd5s stays null and the packet below goes out with a
                // zero-length body.
                if (filePath.exists()) {
                    fileMd5s = Md5Util2.fileDigest(filePath);
                }
                if (fileMd5s != null) {
                    int length = fileMd5s.length;
                    // Builds a bracketed list of the signed digest bytes for logging only; bytes 5
                    // and -1 give [5,-1].
                    StringBuilder fileMd5i = new StringBuilder("[");
                    for (int i = 0; i < length; i++) {
                        fileMd5i.append(fileMd5s[i]);
                        if (i != length - 1) {
                            fileMd5i.append(",");
                        }
                    }
                    Logger.debug(TAG, "run() socket jar md5 length = " + fileMd5s.length + " fileMd5s: " + fileMd5i.append("]").toString());
                }
                sendPacket(socket, null, fileMd5s, null, 28722);
                Logger.debug(TAG, "run() socket jar md5 sended");
                PacketState recvPacket = new PacketState();
                PacketState.getHeaderSize();
                // The reply is a header only; the PC's decision code is taken from its body-length
                // field and becomes funCode, which later picks the action and the failure reports.
                STcpSocketWrapper.receive(socket, recvPacket.getHeader(), 32);
                funCode = recvPacket.getBodyLength();
                Logger.debug(TAG, "run() socket pc check md5 result = " + funCode);
                // With 28710 no download happens, 28711 starts the download, and any other value
                // leaves isPCReady false and ends in the connect-error branch.
                if (funCode == 28710) {
                    isPCReady = true;
                } else if (funCode == 28711) {
                    postMessage(R.id.jar_download_start, null);
                    Logger.debug(TAG, "run() socket download new jar begain ");
                    // Any previous copy is deleted and recreated empty so chunks are appended to a
                    // fresh file; the first permission call acts on whatever file already exists.
                    File file = new File("/data/local/tmp/microservice.jar");
                    FileUtil.setPermissions("/data/local/tmp/microservice.jar", "644");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileUtil.setPermissions("/data/local/tmp/microservice.jar", "644");
                    fileOutputStream = new FileOutputStream(file);
                    Logger.debug(TAG, "run() socket download new jar createFile over");
                    PacketState jarPacst = new PacketState();
                    CRC32 crc = new CRC32();
                    HashMap<String, String> hashMap = new HashMap<>();
                    int num = 0;
                    // 128 KiB receive buffer; it grows to the announced size when a chunk is
                    // larger and is never shrunk.
                    byte[] byteArray = new byte[131072];
                    // Each pass handles one chunk: up to three header reads, then an ack or nack
                    // to the PC; the loop ends on the zero-size end chunk or on a chunk that
                    // failed every attempt.
                    while (true) {
                        num++;
                        boolean isSuccess = false;
                        // each chunk is retried up to three times
                        for (int retry = 0; !isSuccess && retry < 3; retry++) {
                            // Each attempt reads a new header from the stream and nothing is sent
                            // back between attempts, so a retry consumes whatever the PC sends
                            // next.
                            long currentTimeMillis = System.currentTimeMillis();
                            crc.reset();
                            jarPacst.reset();
                            PacketState.getHeaderSize();
                            STcpSocketWrapper.receive(socket, jarPacst.getHeader(), 32);
                            long currentTimeMillis2 = System.currentTimeMillis();
                            int recvCrc = jarPacst.getChecksum();
                            // the checksum is transferred as an unsigned 32-bit value
                            long recvCrcVal;
                            if (recvCrc < 0) {
                                // For recvCrc = -1 (bits 0xFFFFFFFF), the low 31 bits give
                                // 0x7FFFFFFF, and OR-ing in the top bit as a long gives
                                // 4294967295, the same range CRC32.getValue() returns.
                                recvCrcVal = recvCrc & 0x7fffffff | 0x80000000L;
                            } else {
                                recvCrcVal = recvCrc;
                            }
                            // In download headers, the chunk length arrives in the command field
                            // and the function code in the body-length field.
                            int dataSize = jarPacst.getCommand();
                            Logger.debug(TAG, "run() download  funCode = " + jarPacst.getBodyLength() + " recv crc = " + recvCrcVal + " dataSize = " + dataSize + " num = " + num);
                            // A header whose code is not 28712 counts as a failed attempt, and no
                            // body is read.
                            if (jarPacst.getBodyLength() == 28712) {
                                // A zero-length chunk ends the jar: isPCReady becomes true, which
                                // stops both the retry loop and the outer loop.
                                if (dataSize == 0) {
                                    postMessage(R.id.jar_download_succeeded, null);
                                    Logger.debug(TAG, "run() download new jar success num = " + num);
                                    isPCReady = true;
                                    isSuccess = true;
                                } else {
                                    if (dataSize > byteArray.length) {
                                        byteArray = new byte[dataSize];
                                    }
                                    // Exactly dataSize bytes are read, so the next header read
                                    // starts at the right place in the stream.
                                    STcpSocketWrapper.receive(socket, byteArray, dataSize);
                                    long currentTimeMillis3 = System.currentTimeMillis();
                                    // crc was reset at the top of this attempt, so the value
                                    // compared covers this chunk alone, not the whole file.
                                    crc.update(byteArray, 0, dataSize);
                                    long crctVal = crc.getValue();
                                    long currentTimeMillis4 = System.currentTimeMillis();
                                    Logger.debug(TAG, "run() download file crc = " + crctVal);
                                    // On a mismatch nothing is written, and the next attempt reads
                                    // another header.
                                    if (recvCrcVal == crctVal) {
                                        fileOutputStream.write(byteArray, 0, dataSize);
                                        fileOutputStream.flush();
                                        isSuccess = true;
                                        long currentTimeMillis5 = System.currentTimeMillis();
                                        Logger.debug(TAG, "run() download jar write file num = " + num + "headTime = " + (currentTimeMillis2 - currentTimeMillis) + " bodyTime = " + (currentTimeMillis3 - currentTimeMillis2) + " crcTime = " + (currentTimeMillis4 - currentTimeMillis3) + " writeFileTime = " + (currentTimeMillis5 - currentTimeMillis4));
                                    }
                                }
                            }
                        }
                        // Sends 28713 after a stored chunk and 28721 after three failed attempts;
                        // no reply is sent once the end chunk has set isPCReady.
                        if (!isPCReady) {
                            if (isSuccess) {
                                // hashMap is always empty, so sendPacket builds a zero-length body
                                // and only the header goes out.
                                sendPacket(socket, hashMap, null, "\r\n", 28713);
                                Logger.debug(TAG, "run() download  success num = " + num);
                            } else {
                                sendPacket(socket, hashMap, null, "\r\n", 28721);
                                Logger.debug(TAG, "run() download  fail num = " + num);
                            }
                        }
                        // Only a stored data chunk moves on to the next chunk; the end chunk and a
                        // failure both fall through to close the file and leave the loop.
                        if (isSuccess && !isPCReady) {
                            continue;
                        }
                        if (!isSuccess) {
                            postMessage(R.id.jar_download_failed, null);
                            failureReported = true;
                        } else {
                            if (isPCReady) {
                                postMessage(R.id.jar_download_succeeded, null);
                            }
                            failureReported = false;
                        }
                        Logger.debug(TAG, "run() download break success = " + isSuccess + " isJarOk = " + isPCReady);
                        crc.reset();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        break;
                    }
                    // Nulling the stream after the explicit close keeps the finally block from
                    // closing it again.
                    fileOutputStream = null;
                }
            }
            if (isPCReady) {
                String action = "jars_ready";
                if (funCode == 28711) {
                    action = "jars_pushed";
                }
                // The jar is copied to its fixed path after a push, or when PcJarManager reports
                // none present.
                if (funCode == 28711 || !PcJarManager.getInstance(DaemonApplication.appContext).hasPcJar()) {
                    PcJarManager.getInstance(DaemonApplication.appContext).copyJarToFixPath();
                }
                // The extras go out as key, value and CRLF per entry under code 28708, before the
                // service is started and the UI is told.
                sendPacket(socket, this.extras, null, "\r\n", 28708);
                DaemonService.sendStartIntent(false, action, false);
                postMessage(R.id.action_success_connect, action);
                Logger.debug(TAG, "run() socket send connect ok");
            } else {
                // Reached after any other reply code or a failed download; the download failure is
                // posted only if the inner loop has not already done so.
                if (funCode == 28711 && !failureReported) {
                    postMessage(R.id.jar_download_failed, null);
                    failureReported = true;
                }
                postMessage(R.id.action_connect_pc_error, "new funCode can not deal");
                Logger.debug(TAG, "run() socket send connect fail");
            }
        } catch (Error err) {
            if (funCode == 28711 && !failureReported) {
                postMessage(R.id.jar_download_failed, null);
            }
            postMessage(R.id.action_connect_pc_error, err.getMessage());
            Logger.debug(TAG, err.toString());
        } catch (Exception e) {
            if (funCode == 28711 && !failureReported) {
                postMessage(R.id.jar_download_failed, null);
            }
            postMessage(R.id.action_connect_pc_error, e.getMessage());
            Logger.debug(TAG, e.toString());
        } finally {
            // The socket is closed on every path, and close errors are only logged.
            if (!(socket == null || socket.isClosed())) {
                try {
                    socket.close();
                } catch (IOException e2) {
                    Logger.debug(TAG, e2.toString());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e3) {
                }
            }
        }
        Logger.debug(TAG, "ConnectThread() run() end: " + toString());
    }

    /**
     * The body comes from byteArray when given, otherwise from hashMap joined as key, value and
     * lineSeperator per entry in HashMap iteration order; with neither, the packet is header only.
     */
    private static boolean sendPacket(Socket socket, HashMap<String, String> hashMap, byte[] byteArray, String lineSeperator, int funCode) throws Exception {
        if (byteArray == null) {
            if (hashMap == null || lineSeperator == null) {
                byteArray = null;
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                for (String key : hashMap.keySet()) {
                    stringBuffer.append(key);
                    stringBuffer.append(hashMap.get(key));
                    stringBuffer.append(lineSeperator);
                }
                byteArray = stringBuffer.toString().getBytes();
            }
        }
        boolean isSent = false;
        try {
            // Uses the same layout run() reads from incoming headers: the function code in the
            // body-length field and the payload size in the command field.
            int dataSize = byteArray != null ? byteArray.length : 0;
            PacketState packetState = new PacketState();
            packetState.setBodyLength(funCode);
            packetState.setCommand(dataSize);
            Logger.debug(TAG, "send() dataSize = " + dataSize);
            // With a null socket or header nothing is written, yet isSent still becomes true.
            if (!(socket == null || packetState.getHeader() == null)) {
                SocketSender.send(socket, packetState.getHeader(), PacketState.getHeaderSize());
                if (byteArray != null) {
                    SocketSender.send(socket, byteArray, byteArray.length);
                }
            }
            isSent = true;
            return isSent;
        } catch (Exception e) {
            e.printStackTrace();
            return isSent;
        }
    }
}
