package com.drarivik.export_jar.manager;

import com.drarivik.export_jar.core.PacketUtils;

import java.io.File;

/**
 * Walks the chat app's folders (PacketUtils.findMicroMsgDirs) for images and pushes each one that
 * the media store knows to the PC as an added image (code 2051), as a new DCIM file is.
 */
final class WeixinScanThread extends Thread {
    final CImageManager manager;
    private volatile boolean cancelled = false;

    WeixinScanThread(CImageManager manager, byte marker) {
        this.manager = manager;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // Every folder that findMicroMsgDirs gives is scanned in turn on this thread.
        for (File dir : PacketUtils.findMicroMsgDirs(0)) {
            scan(dir);
        }
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot read or a path that is no folder; such a
        // path is skipped.
        if (files == null)
            return;
        for (File file : files) {
            // Checked for each entry, so after cancel every level of the recursion returns at its
            // next entry.
            if (cancelled)
                return;
            if (file.isDirectory()) {
                scan(file);
            } else {
                // Lower-cased first, so BEACH.JPG matches as beach.jpg does.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    manager.retryFetchThumbnail(file.getPath());
            }
        }
    }
}
