/*
 * Unpacks each entry of a zip stream under dirPath, making folders for directory entries and
 * copying file entries in 20 KB reads. Every entry name goes through resolveEntry first. A name
 * that would land outside dirPath stops the whole extraction with an IOException, and entries
 * already written stay in place.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>
 * Description: zip解压缩
 * </p>
 */
public final class ZipUtil{
    public static void extractZip(InputStream source, String dirPath, boolean createEntryPath) throws Exception{
        ZipInputStream is = new ZipInputStream(source);

        ZipEntry entry = null;
        byte[] bufSize = new byte[1024 * 20];

        while((entry = is.getNextEntry()) != null){
            String name = entry.getName();
            if(entry.isDirectory()){
                // Directory names end in a separator; dropping that last character lets the path
                // check and mkdirs work on the bare folder name.
                name = name.substring(0, name.length() - 1);
                File f = resolveEntry(dirPath, name);
                f.mkdirs();
            }
            else{
                File f = resolveEntry(dirPath, name);
                // Parent folders are created here, so a file whose folder entry comes later in
                // the archive, or is missing, can still be written.
                f.getParentFile().mkdirs();
                f.createNewFile();

                FileOutputStream fos = new FileOutputStream(f);

                int readCount = -1;
                // ZipInputStream returns -1 at the end of the current entry, so this loop copies
                // exactly one file.
                while((readCount = is.read(bufSize)) != -1){
                    fos.write(bufSize, 0, readCount);
                    fos.flush();
                }
                fos.close();
                Thread.sleep(1);
            }
        }
        is.close();
    }

    private static File resolveEntry(String dirPath, String name) throws IOException{
        String basePath = new File(dirPath + File.separator).getCanonicalPath();
        File f = new File(dirPath + File.separator + name);
        String path = f.getCanonicalPath();
        // Adding the separator keeps a sibling such as /a/bc from passing for the base /a/b. A
        // name like ../c under /a/b resolves to /a/c and is refused.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if(!path.equals(basePath) && !path.startsWith(prefix)){
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return f;
    }
}
