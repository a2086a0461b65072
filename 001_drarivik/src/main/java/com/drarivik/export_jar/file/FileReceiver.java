package com.drarivik.export_jar.file;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.core.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Receives one file from the PC (request 20481) in CFileHelper packets: a FILE_INFO packet with
 * the target path, DATA packets, then END. The data is staged in stagingDir and moved to the
 * target once complete; the reply is OKAY or ERRO with the reason.
 */
public final class FileReceiver {
    public static final String stagingDir = StoragePaths.dataDir + "receive";
    private static final FileReceiver instance = new FileReceiver();

    public static FileReceiver getInstance() {
        return instance;
    }

    public boolean receive(Socket socket) {
        byte[] header = new byte[8];
        File staged = null;
        try {
            PacketUtils.readFully(socket, header, header.length);
            if (!CFileHelper.matchesHeader(header, CFileHelper.HEADER_FILE_INFO))
                return false;
            // The path's byte length is the length field of the FILE_INFO packet.
            byte[] pathBytes = new byte[CFileHelper.readPacketLength(header)];
            PacketUtils.readFully(socket, pathBytes, pathBytes.length);
            // The full path is the final target; only its name is used for the staging file.
            File target = new File(new String(pathBytes, "utf-8"));
            File dir = new File(stagingDir);
            dir.mkdirs();
            // The .part suffix is what FileCleaner deletes after a disconnect; targets with the
            // same name share one staging file.
            staged = new File(dir, target.getName() + ".part");
            FileOutputStream out = new FileOutputStream(staged);
            try {
                byte[] buffer = new byte[65536];
                // Any header other than DATA ends the loop; that header is then checked for END
                // below.
                while (true) {
                    PacketUtils.readFully(socket, header, header.length);
                    if (!CFileHelper.matchesHeader(header, CFileHelper.HEADER_DATA))
                        break;
                    int length = CFileHelper.readPacketLength(header);
                    // Each DATA packet must carry at most 65536 bytes, the size of the buffer.
                    PacketUtils.readFully(socket, buffer, length);
                    out.write(buffer, 0, length);
                }
            } finally {
                // Closed before renameTo so all the data is written out first.
                out.close();
            }
            File parent = target.getParentFile();
            // renameTo fails into a missing directory, so the parents are made first.
            if (parent != null)
                parent.mkdirs();
            // On this path the .part file stays in staging until FileCleaner removes it.
            if (!CFileHelper.matchesHeader(header, CFileHelper.HEADER_END) || !staged.renameTo(target)) {
                byte[] reply = CFileHelper.packMessage(CFileHelper.HEADER_ERROR, "receive file fail");
                PacketUtils.writeBytes(socket, reply, reply.length);
                return false;
            }
            byte[] reply = CFileHelper.packHeader(CFileHelper.HEADER_OK);
            PacketUtils.writeBytes(socket, reply, reply.length);
            return true;
        } catch (IOException e) {
            // On an IOException no reply packet is sent.
            Logger.error("FileReceiver", e.toString());
            return false;
        }
    }
}
