/*
 * Serves file transfers over a client socket, with each request arriving as UTF-8 JSON inside a
 * SocketPack. For an upload, receiveFile checks the target directory and its free space, then
 * answers with OK or an error message. If it answered OK, writeStreamToFile reads packets with
 * 8-byte headers into the file until a non-data header arrives, then replies OK or sends the
 * exception text. For a download, sendFile checks the file and answers, then streamFileToSocket
 * sends data packets followed by an end header. queryFileInfo reads a path from its own packet and
 * replies with the file's size and modification time.
 */
package com.drarivik.export_jar.file;

import android.os.StatFs;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.core.SocketPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理文件传送相关
 */
public final class FileTransferHandler {

    /**
     * 处理接收文件
     * @param socket socket连接
     * @param sPack 包
     * @return 始终返回false
     */
    public static final boolean receiveFile(Socket socket, SocketPack sPack) {
        if (socket == null || sPack == null) {
            return false;
        }

        // The request JSON is the pack's extra data, so getDataLength sizes the buffer that
        // copyExtraData fills.
        byte[] bBuffer = new byte[sPack.getDataLength()];
        sPack.copyExtraData(bBuffer);

        try {
            String strJson = new String(bBuffer, "utf-8");
            JSONObject jsonObj = new JSONObject(strJson);

            // A missing strFilePath or nFileSize key throws JSONException here, before any reply
            // is written, so the peer gets no answer. nFileSize is used only for the free-space
            // check.
            File createFile = new File(jsonObj.getString("strFilePath"));
            long nFileSize = jsonObj.getInt("nFileSize");

            boolean bQueryOk = false;
            if (socket != null) {
                // All checks run on the parent directory. It is created if it is missing, and its
                // writability and free space decide whether the upload goes ahead.
                File parent = new File(createFile.getParent());

                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        // When mkdirs fails, the error is sent and bQueryOk stays false, so no
                        // file data is read.
                        byte[] bWriteContent = CFileHelper.packMessage(CFileHelper.HEADER_ERROR, "create directory fail");
                        PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
                    } else {
                        bQueryOk = queryFileDir(socket, parent, nFileSize);
                    }
                } else {
                    bQueryOk = queryFileDir(socket, parent, nFileSize);
                }
            }

            if (bQueryOk) {
                // Reached only after OK has been written to the peer.
                writeStreamToFile(socket, createFile);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将流写入文件
     * @param socket  socket
     * @param fWrite  写入文件
     * @return true OK false失败
     * @throws IOException 异常
     */
    private static final boolean writeStreamToFile(Socket socket, File fWrite) throws IOException {
        boolean result = false;
        if (socket == null || fWrite == null) {
            return result;
        }

        byte[] byteHeader = new byte[8];
        FileOutputStream fileOutStream = null;
        try {
            // FileOutputStream(File) truncates an existing file, so an upload replaces its
            // content.
            fileOutStream = new FileOutputStream(fWrite);
            // Each header's payload length must be at most 65536, which is the largest chunk that
            // streamFileToSocket sends.
            byte[] byteBuffer = new byte[65536];
            while (true) {
                PacketUtils.readFully(socket, byteHeader,
                        byteHeader.length);

                // 结束包或非数据包时停止接收
                if (CFileHelper.matchesHeader(byteHeader, CFileHelper.HEADER_END)
                        || !CFileHelper.matchesHeader(byteHeader, CFileHelper.HEADER_DATA)) {
                    break;
                }

                // The header gives the length, and exactly that many bytes are read and written. A
                // short tail packet of 34464 bytes therefore writes 34464 bytes.
                int nPackageLen = CFileHelper.readPacketLength(byteHeader);
                PacketUtils.readFully(socket, byteBuffer,
                        nPackageLen);
                fileOutStream.write(byteBuffer, 0, nPackageLen);
            }

            // OK is sent only after the loop has ended on a non-data header and the data has been
            // flushed.
            fileOutStream.flush();
            result = true;

            byte[] bWriteContent = CFileHelper.packHeader(CFileHelper.HEADER_OK);
            PacketUtils.writeBytes(socket, bWriteContent,
                    bWriteContent.length);
        } catch (IOException e) {
            // A read or write failure is reported to the peer as the exception text, and the
            // finally block still closes the file.
            byte[] bWriteContent = CFileHelper.packBytes(CFileHelper.HEADER_ERROR, e.toString().getBytes());
            PacketUtils.writeBytes(socket, bWriteContent,
                    bWriteContent.length);
        } finally {
            if (fileOutStream != null) {
                fileOutStream.close();
            }
        }
        return result;
    }

    /**
     * 处理发送文件
     * @param socket socket
     * @param sPack 包
     * @return 始终返回false
     */
    public static final boolean sendFile(Socket socket, SocketPack sPack) {
        if (socket == null || sPack == null) {
            return false;
        }

        byte[] bBuffer = new byte[sPack.getDataLength()];
        sPack.copyExtraData(bBuffer);

        boolean result = false;
        try {
            String strJson = new String(bBuffer, "utf-8");
            JSONObject jsonObj = new JSONObject(strJson);

            // The download goes ahead only for an existing regular file. Otherwise the peer
            // receives a single error message and nothing more.
            File openFile = new File(jsonObj.getString("strFilePath"));
            boolean bQueryOk = queryFileDir(socket, openFile);
            if (bQueryOk) {
                streamFileToSocket(socket, openFile);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询文件路径
     * @param socket socket
     * @param file file
     * @return true可以发送 false不可以
     */
    private static final boolean queryFileDir(Socket socket, File file) throws IOException {
        if (socket == null) {
            return false;
        }

        boolean bQueryOk = false;
        if (socket != null) {
            if (!file.exists()) {
                byte[] bWriteContent = CFileHelper.packMessage(CFileHelper.HEADER_ERROR, "file not exist");
                PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
            } else if (file.isDirectory()) {
                byte[] bWriteContent = CFileHelper.packMessage(CFileHelper.HEADER_ERROR, "file is directory");
                PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
            } else {
                bQueryOk = true;

                byte[] bWriteContent = CFileHelper.packHeader(CFileHelper.HEADER_OK);
                PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
            }
        }
        return bQueryOk;
    }

    /**
     * 查询文件路径
     * @param socket socket
     * @param file file
     * @param nFileSize  文件长度
     * @return true可以接收 false不可以
     */
    private static final boolean queryFileDir(Socket socket, File file, long nFileSize) throws IOException {
        if (socket == null) {
            return false;
        }

        boolean bQueryOk = false;
        if (socket != null) {
            // StatFs on the directory gives its filesystem's free space. The cast to long keeps
            // the product from overflowing int: 4096-byte blocks times 1,000,000 free blocks is
            // 4,096,000,000.
            StatFs statfs = new StatFs(file.getPath());
            long nAvailableSize = (long) statfs.getBlockSize() * statfs.getAvailableBlocks();

            // canWrite is tested on the directory because the target file may not exist yet.
            if (file.canWrite() == false) {
                byte[] bWriteContent = CFileHelper.packMessage(CFileHelper.HEADER_ERROR, "file can not write");
                PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
            } else if(nFileSize >= nAvailableSize){
                byte[] bWriteContent = CFileHelper.packMessage(CFileHelper.HEADER_ERROR, "no space");
                PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
            } else {
                bQueryOk = true;

                byte[] bWriteContent = CFileHelper.packHeader(CFileHelper.HEADER_OK);
                PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
            }
        }
        return bQueryOk;
    }

    /**
     * 将文件转成流 不考虑文件夹的情况
     * @param socket socket
     * @param file file
     * @return true发送完成 false参数为空
     * @throws IOException 异常
     */
    private static final boolean streamFileToSocket(Socket socket, File file) throws IOException {
        boolean result = false;
        if (socket == null || file == null) {
            return result;
        }

        FileInputStream inputStream = null;
        // 8字节包头 + 65536字节数据
        byte[] byteBuffer = new byte[65544];
        // The header bytes are copied once. File data is read straight in after the first 8 bytes,
        // and only the length field changes for each chunk.
        System.arraycopy(CFileHelper.HEADER_DATA, 0, byteBuffer, 0, CFileHelper.HEADER_DATA.length);

        try {
            inputStream = new FileInputStream(file);
            int nRead = -1;
            while ((nRead = inputStream.read(byteBuffer, 8, 65536)) != -1){
                // Stores nRead in the header's length field before sending header plus data. When
                // each read fills the buffer, a 100000-byte file goes out as writes of 65544 and
                // 34472 bytes.
                CFileHelper.writeInt(nRead, 4, byteBuffer);
                PacketUtils.writeBytes(socket, byteBuffer, 8 + nRead);
            }
        } catch (UnsupportedEncodingException e) {

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        // The end header is sent even when the loop never ran, so a zero-length file is sent as
        // just this header.
        byte[] bWriteContent = CFileHelper.packHeader(CFileHelper.HEADER_END);
        PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);

        result = true;
        return result;
    }

    /**
     * 查询文件信息
     * @param socket socket
     * @param sPack 包
     * @return 始终返回false
     */
    @SuppressWarnings("resource")
	public static final boolean queryFileInfo(Socket socket, SocketPack sPack) {
        if (socket == null || sPack == null) {
            return false;
        }

        CFileHelper.ERROR errorState = CFileHelper.ERROR.UNKNOW;
        byte[] bHeader = new byte[8];
        try {
            // The path arrives in its own packet read directly from the socket, not from sPack.
            PacketUtils.readFully(socket, bHeader, bHeader.length);

            // If the header is not a file-info header, nothing more is read and no reply is
            // written.
            if (CFileHelper.matchesHeader(CFileHelper.HEADER_FILE_INFO, bHeader)) {
                int nPackageLen = CFileHelper.readPacketLength(bHeader);
                byte[] bBuffer = new byte[nPackageLen];
                PacketUtils.readFully(socket, bBuffer, bBuffer.length);
                // ISO-8859-1 maps each byte to one char, so the path is taken byte for byte.
                String strPath = new String(bBuffer, "ISO-8859-1");

                File dir = new File(strPath);
                // A missing path still gets the OK header, with size 0 and time 0.
                if (!dir.exists()) {
                    errorState = CFileHelper.ERROR.FILE_NOT_EXIST;
                } else {
                    errorState = CFileHelper.ERROR.OKAY;
                }

                byte[] bWriteContent = null;
                if (CFileHelper.ERROR.OKAY == errorState) {
                    File file = new File(strPath);
                    // The modification time is sent in whole seconds, so 5,999 ms becomes 5. The
                    // size is cast to int.
                    int nFileModifiTime = (int) (file.lastModified() / 1000);
                    int nFileSize = (int) file.length();
                    bWriteContent = CFileHelper.packFileInfo(CFileHelper.HEADER_OK, nFileSize, nFileModifiTime);
                } else {
                    bWriteContent = CFileHelper.packFileInfo(CFileHelper.HEADER_OK, 0, 0);
                }
                if (bWriteContent != null) {
                    PacketUtils.writeBytes(socket, bWriteContent, bWriteContent.length);
                }
            }
        } catch (IOException e) {

        }
        return false;
    }
}
