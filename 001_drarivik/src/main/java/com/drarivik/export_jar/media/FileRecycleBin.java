package com.drarivik.export_jar.media;

import android.content.Context;
import android.os.Environment;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileRecycleBin {
    private static final FileRecycleBin sInstance = new FileRecycleBin();
    private File cachedFile;
    /**
     * The path is built once at class load, so a storage state change later does not move the bin;
     * the directory always ends in "/ShouJiKong/recyclebin".
     */
    public static String recycleBinDir = new StringBuilder()
            .append(Environment.MEDIA_REMOVED == Environment.getExternalStorageState() ?
                    "/data/local/tmp/" : Environment.getExternalStorageDirectory().getPath())
            .append("/ShouJiKong/recyclebin").toString();
    /**
     * Keys are batch times; each value holds entries of the form "source<->recycled path" as
     * written by addToRecycleList, and the recover methods pick the batch with the largest key.
     */
    public HashMap<Long, ArrayList<String>> trashBatches;

    public FileRecycleBin() {
        cachedFile = null;
        trashBatches = new HashMap<Long, ArrayList<String>>();
    }

    public static FileRecycleBin getInstance() {
        return sInstance;
    }

    /**
     * Returns 0 on success and 1 only when both the rename and the copy fallback fail; the exists
     * and canWrite results are not used.
     */
    private static int moveFile(String src , String dest){
        int ret = 0;
        File srcFile = new File(src);
        srcFile.exists();
        srcFile.canWrite();
        File dstFile = new File(dest);

        // Rename is tried first; the copy runs only if it fails, and a copy leaves the source in
        // place.
        if(!srcFile.renameTo(dstFile) && !copyFile(src,dstFile)){
            ret =1;
        }
        return ret;
    }

    // Records the entry as "source<->recycled path"; returns 3 if missing, 2 if not writable.
    public static int addToRecycleList(String file, ArrayList<String> delList){
        int ret = 0;
        String strDstPath = null;
        ensureRecycleDir();
        File srcFile = new File(file);
        if(!srcFile.exists()){
            ret = 3;
        } else if(!srcFile.canWrite()){
            ret = 2;
        } else {
            // The bin keeps the source's whole path below it, so two sources with the same file
            // name in different folders map to different ".w" paths; moveToRecycleBin uses the same.
            strDstPath = recycleBinDir + srcFile.getAbsolutePath() + ".w";
            File dstFile = new File(strDstPath);

            strDstPath = dstFile.getPath();
            // Nothing is moved here; the caller owns delList and the file stays where it is until
            // something acts on the entry.
            delList.add(file + "<->" + strDstPath);
        }
        return ret;
    }

    /**
     * Returns 2 for a null or empty path or an unwritable file, 1 if both rename and copy fail,
     * and 0 otherwise, including when the file does not exist.
     */
    public static int moveToRecycleBin(String file){
        int iRet = 0;
        if(file == null || file.length() <= 0){
            iRet = 2;
        } else {
            ensureRecycleDir();
            File srcFile = new File(file);
            if(!srcFile.exists()){
                // a missing file is treated as nothing to move
            } else if(!srcFile.canWrite()){
                iRet = 2;
            } else {
                String strDestFilePath = recycleBinDir + srcFile.getAbsolutePath() + ".w";
                File dstFile = new File(strDestFilePath);
                dstFile.getParentFile().mkdirs();

                if(srcFile.renameTo(dstFile)){
                    Logger.info("FileRecyclebin","MoveToRevyclebin file to fileDest!" + dstFile);
                } else if(!copyFile(file,dstFile)){
                    iRet = 1;
                }
            }
        }
        return iRet;
    }

    /**
     * Returns false if the source is missing or any I/O fails; a failed transfer can leave a
     * partial destination file behind.
     */
    public static boolean copyFile(String src , File dest){
        boolean hasFinished = false;
        File fileSrc = new File(src);
        if(!fileSrc.exists()){
            return hasFinished;
        }
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(fileSrc).getChannel();
            out = new FileOutputStream(dest).getChannel();
            // transferTo may move fewer bytes than requested, so it is repeated until the whole
            // source has been transferred.
            long size = in.size();
            long pos = 0;
            while (pos < size) {
                long moved = in.transferTo(pos, size - pos, out);
                if (moved <= 0) {
                    break;
                }
                pos += moved;
            }
            hasFinished = pos >= size;
        } catch (Exception e){
            Logger.debug("FileRecyclebin", e.toString());
        } finally {
            try {
                if(in!=null) in.close();
                if(out!=null) out.close();
            } catch (IOException e) {
                Logger.debug("FileRecyclebin", e.toString());
            }
        }
        return hasFinished;
    }

    public static void ensureRecycleDir(){
        File recycleBinFile = new File(recycleBinDir);
        // The parent is created first so the log shows when the whole storage path was absent;
        // mkdirs would also create it.
        if(!recycleBinFile.exists() && !recycleBinFile.isDirectory()) {
            File recycleBinParent = recycleBinFile.getParentFile();
            if(!recycleBinParent.exists()){
                Logger.info("FileRecyclebin","fileparent is no exists!");
                recycleBinParent.mkdirs();
            }
            if(!recycleBinFile.mkdirs()){
                Logger.info("FileRecyclebin","revyclebinFile mkdirs fail!");
            }
        }
    }

    /**
     * Restores only the batch with the largest time key, removes it from trashBatches, rescans the
     * restored paths and sends the count still left.
     */
    public final void recoverLastDeletedBatch(Context context){
        try {
            if(trashBatches == null){
                return;
            }
            ArrayList<String> updateStorePath = new ArrayList<String>();
            Iterator iterator = trashBatches.entrySet().iterator();
            int totalFiles = 0;
            ArrayList<Long> timeSet = new ArrayList<Long>();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                long timeVal = (Long)entry.getKey();
                ArrayList<String> delPathArrary = (ArrayList<String>)entry.getValue();
                timeSet.add(timeVal);
                totalFiles += delPathArrary.size();
            }
            // With no batches there is nothing to restore.
            if(timeSet.isEmpty()){
                return;
            }
            long lastTime = Collections.max(timeSet);

            ArrayList<String> delpathArrayList = trashBatches.get(lastTime);
            Logger.debug("FileRecyclebin", "delpathArrayList size:" + delpathArrayList.size());

            for(int i = 0; i < delpathArrayList.size(); i++){
                String path = delpathArrayList.get(i);
                if(path != null){
                    // An entry without "<->" gives index -1 and substring throws, stopping the
                    // loop.
                    int movePathIndex = path.indexOf("<->");
                    String moveStr = path.substring(0 , movePathIndex);
                    // Skips the 3-character separator; for "a<->b" the index is 1, so the recycled
                    // path starts at 4.
                    String nomoveStr = path.substring(movePathIndex + 3 , path.length());
                    Logger.debug("FileRecyclebin","moveStr:" + moveStr + " nomoveStr:" + nomoveStr);
                    // The recycled copy is removed only when the restore succeeded.
                    if(moveFile(nomoveStr , moveStr) == 0){
                        deletePath(nomoveStr);
                    }
                    updateStorePath.add(moveStr);
                }
            }
            trashBatches.remove(lastTime);
            new MediaScanner(context).startScanner(updateStorePath, MediaScanner.scannerType.RECOVERIMAGE);
            JSONObject deleteObj = new JSONObject();
            // Files left in other batches, e.g. 10 in total minus 4 restored leaves 6.
            deleteObj.put("trash_remain", totalFiles - delpathArrayList.size());
            JSONArray resultListJson = new JSONArray();
            resultListJson.put(deleteObj);
            deleteObj = new JSONObject();
            deleteObj.put("result_list", resultListJson);
            Logger.debug("FileRecyclebin", "recoverLasttimeDelFileFromRevyclebin result：" + deleteObj.toString());
            PacketUtils.sendString(24582, deleteObj.toString());
        } catch (JSONException e) {
            Logger.debug("FileRecyclebin", e.toString());
            return;
        }
    }

    /**
     * Deletes recursively; returns false for null or missing paths.
     */
    public final boolean deletePath(String path){
        Logger.info("FileRecyclebin", " Delete path:" + path);
        if(path == null){
            return false;
        }
        File pathFile = new File(path);
        if(!pathFile.exists()){
            return false;
        }
        if(pathFile.isDirectory()){
            File[] fileList = pathFile.listFiles();
            // listFiles returns null on an I/O error or when the directory cannot be read, which
            // makes this loop throw.
            for(File file : fileList){
                if(file.isDirectory()){
                    deletePath(file.getPath());
                }else{
                    file.delete();
                }
            }
            fileList = pathFile.listFiles();
            // A null listing is still reported as true, though nothing is deleted; the result of
            // pathFile.delete() is not checked.
            if(fileList == null || fileList.length == 0){
                if(fileList != null){
                    pathFile.delete();
                }
                Logger.info("FileRecyclebin", " Delete path Directory ok!");
                return true;
            }
        }else{
            Logger.info("FileRecyclebin", " Delete path file ok!");
            return pathFile.delete();
        }
        return false;
    }

    /**
     * Same restore as recoverLastDeletedBatch, but returns the result instead of sending it and
     * scans with MediaScannerNew; with no batches, an empty result is returned.
     */
    public final JSONObject recoverLastBatchForResult(Context context) throws JSONException{
        if(context == null){
            return null;
        }
        JSONObject sendObj = new JSONObject();
        ArrayList<String> updateStorePath = new ArrayList<String>();
        Iterator iterator = trashBatches.entrySet().iterator();
        int totalFiles = 0;
        ArrayList<Long> timeSet = new ArrayList<Long>();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            long timeVal = (Long)entry.getKey();
            ArrayList<String> delPathArrary = (ArrayList<String>)entry.getValue();
            timeSet.add(timeVal);
            totalFiles += delPathArrary.size();
        }
        if(timeSet.isEmpty()){
            return sendObj;
        }
        long lastTime = Collections.max(timeSet);

        ArrayList<String> delpathArrayList = trashBatches.get(lastTime);
        Logger.debug("FileRecyclebin", "delpathArrayList size:" + delpathArrayList.size());
        for(int i = 0; i < delpathArrayList.size(); i++){
            String path = delpathArrayList.get(i);
            if(path != null){
                int movePathIndex = path.indexOf("<->");
                String moveStr = path.substring(0 , movePathIndex);
                String nomoveStr = path.substring(movePathIndex + 3 , path.length());
                Logger.debug("FileRecyclebin","moveStr:" + moveStr + " nomoveStr:" + nomoveStr);
                if(moveFile(nomoveStr , moveStr) == 0){
                    deletePath(nomoveStr);
                }
                updateStorePath.add(moveStr);
            }
        }
        trashBatches.remove(lastTime);
        new MediaScannerNew(context, updateStorePath, MediaScannerNew.ScannerType.RECOVERIMAGE).startScan();
        JSONObject deleteObj = new JSONObject();
        deleteObj.put("trash_remain", totalFiles - delpathArrayList.size());
        JSONArray resultListJson = new JSONArray();
        resultListJson.put(deleteObj);
        sendObj.put("result_list", resultListJson);
        Logger.debug("FileRecyclebin", "recoverLasttimeDelFileFromRevyclebin result：" + sendObj.toString());
        return sendObj;
    }

    /**
     * Removes the whole directory, including files not tracked in any batch.
     */
    public final void clearRecycleBin(){
        deletePath(recycleBinDir);
        trashBatches.clear();
    }

    /**
     * Restores every batch in map order; the batches are cleared only after all the moves, so an
     * exception midway leaves every batch in place.
     */
    public final void recoverAllDeleted(Context context){
        if(trashBatches == null){
            return;
        }
        ArrayList<String> updateStorePath = new ArrayList<String>();
        Iterator iterator = trashBatches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            ArrayList<String> delpathArrayList = (ArrayList<String>)entry.getValue();
            Logger.debug("FileRecyclebin", "delpathArrayList size:" + delpathArrayList.size());
            for(int i = 0; i < delpathArrayList.size(); i++){
                String path = delpathArrayList.get(i);
                if(path != null){
                    int movePathIndex = path.indexOf("<->");
                    String moveStr = path.substring(0 , movePathIndex);
                    String nomoveStr = path.substring(movePathIndex + 3 , path.length());
                    Logger.debug("FileRecyclebin","moveStr:" + moveStr + " nomoveStr:" + nomoveStr);
                    if(moveFile(nomoveStr , moveStr) == 0){
                        deletePath(nomoveStr);
                    }
                    updateStorePath.add(moveStr);
                }
            }
        }
        trashBatches.clear();
        new MediaScanner(context).startScanner(updateStorePath, MediaScanner.scannerType.RECOVERIMAGE);
    }

    /**
     * Unlike recoverAllDeleted this checks the context rather than trashBatches, and scans with
     * MediaScannerNew.
     */
    public final void recoverAllDeletedNew(Context context){
        if(context == null){
            return;
        }
        ArrayList<String> updateStorePath = new ArrayList<String>();
        Iterator iterator = trashBatches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            ArrayList<String> delpathArrayList = (ArrayList<String>)entry.getValue();
            Logger.debug("FileRecyclebin", "delpathArrayList size:" + delpathArrayList.size());
            for(int i = 0; i < delpathArrayList.size(); i++){
                String path = delpathArrayList.get(i);
                if(path != null){
                    int movePathIndex = path.indexOf("<->");
                    String moveStr = path.substring(0 , movePathIndex);
                    String nomoveStr = path.substring(movePathIndex + 3 , path.length());
                    Logger.debug("FileRecyclebin","moveStr:" + moveStr + " nomoveStr:" + nomoveStr);
                    if(moveFile(nomoveStr , moveStr) == 0){
                        deletePath(nomoveStr);
                    }
                    updateStorePath.add(moveStr);
                }
            }
        }
        trashBatches.clear();
        new MediaScannerNew(context, updateStorePath, MediaScannerNew.ScannerType.RECOVERIMAGE).startScan();
    }
}
