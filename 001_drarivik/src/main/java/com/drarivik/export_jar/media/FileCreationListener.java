/*
 * Reacts to directory-watcher events: for each event that carries flag 0x100 and is not for a
 * directory, it waits one second on the calling thread and then asks its ThumbnailManager to retry
 * the thumbnail for that path.
 */
package com.drarivik.export_jar.media;

import java.util.Vector;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.core.DirectoryWatcher;
import com.drarivik.export_jar.core.FileEventListener;

final class FileCreationListener implements FileEventListener
{
    private FileCreationListener(ThumbnailManager thumbnailmanager)
    {
        manager = thumbnailmanager;
    }

    FileCreationListener(ThumbnailManager thumbnailmanager, byte marker)
    {
        this(thumbnailmanager);
    }

    @Override
    public final void onFileEvent(int i, String s)
    {
        if(!DirectoryWatcher.hasFlag(i, 0x100) || DirectoryWatcher.isDirectoryFlag(i))
        {
            return;
        } else
        {
            (new Vector()).add(s);
            // An interrupt cuts the wait short but is only logged, so the retry below still runs.
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception)
            {
                Logger.error(ThumbnailManager.logTag, interruptedexception.toString());
            }
            Logger.debug(ThumbnailManager.logTag, (new StringBuilder("Observed file created path=")).append(s).toString());
            // The event path is passed through exactly as the watcher reported it.
            manager.retryGetThumb(s);
            return;
        }
    }

    final ThumbnailManager manager;
}
