package com.drarivik.common.kinfoc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public final class FileStore {

    private Context context = null;

    public FileStore(Context context) {
        this.context = context;
    }

    /**
     * Returns false without writing when another process holds the lock; the file is then left as
     * it was, as it is emptied only under the lock. The directory must already exist under filesDir.
     */
    public final boolean writeFile(String dataDir, String fileName, byte[] buf) throws IOException {
        boolean flag = false;
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separatorChar + dataDir, fileName);
        FileOutputStream fos = new FileOutputStream(file, true);
        FileLock lock = fos.getChannel().tryLock();
        if (lock != null) {
            fos.getChannel().truncate(0);
            fos.write(buf);
            lock.release();
            flag = true;
        }
        fos.close();
        return flag;
    }

    /**
     * 将 {@link File}指定的文件 读取为字节流数组
     *
     * @param srcFile 要读取的文件对象
     * @return 读取到的字节流数组
     * @throws IOException
     */
    public static byte[] readFile(File srcFile) throws IOException {
        FileInputStream input = new FileInputStream(srcFile);
        // available() only decides between an empty file, which returns null, and the buffer size
        // of at most 1024; the loop reads to end of file regardless.
        int remain = input.available();
        int bufSize = remain;
        if (remain > 1024) {
            bufSize = 1024;
        }
        if (bufSize > 0) {
            byte[] tempBuffer = new byte[bufSize];
            int readSize = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((readSize = input.read(tempBuffer)) != -1) {
                out.write(tempBuffer, 0, readSize);
            }
            input.close();

            byte[] buffer = out.toByteArray();// 读取出的数据
            out.close();
            return buffer;
        }
        input.close();
        return null;
    }
}
