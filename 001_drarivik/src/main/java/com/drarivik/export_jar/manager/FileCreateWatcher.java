/*
 * Reacts to DCIM events from DirectoryWatcher. For a newly created entry that is not a directory,
 * it waits one second and then has CImageManager.retryFetchThumbnail find the file in the media
 * store and push its add result.
 */
package com.drarivik.export_jar.manager;

import android.os.FileObserver;

import java.util.Vector;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.DirectoryWatcher;
import com.drarivik.export_jar.core.FileEventListener;

final class FileCreateWatcher implements FileEventListener {
    final CImageManager manager;

    private FileCreateWatcher(CImageManager manager) {
        this.manager = manager;
    }

    FileCreateWatcher(CImageManager manager, byte marker) {
        this(manager);
    }

    @Override
    public final void onFileEvent(int eventFlag, String filePath) {
        if (DirectoryWatcher.hasFlag(eventFlag,
                FileObserver.CREATE) && !DirectoryWatcher.isDirectoryFlag(eventFlag)) {
            Vector<String> paths = new Vector<String>();
            paths.add(filePath);
            try {
                // This one-second pause comes before any lookup. After it, retryFetchThumbnail
                // polls up to ten more times at 100 ms, so a file can take about two seconds to be
                // reported.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Logger.info(CImageManager.TAG, e.toString());
            }
            Logger.error(CImageManager.TAG, "Observed file created path=" + filePath);
            manager.retryFetchThumbnail(filePath);
        }
    }
}
