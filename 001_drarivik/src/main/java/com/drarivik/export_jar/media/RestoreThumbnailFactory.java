package com.drarivik.export_jar.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.framework.file.BaseQueue;
import com.drarivik.export_jar.manager.ConnectionListener;
import com.drarivik.export_jar.media.bean.ImageInfo;
import com.drarivik.export_jar.media.bean.MediaInfo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Builds thumbnails for queued images without sending anything; runs until the queue empties, a
 * stop is signalled or ImageDB is disabled.
 */
public final class RestoreThumbnailFactory extends Thread {
    private List<? super BaseQueue> pendingQueue = new LinkedList<Object>();
    private Context context;
    private ReentrantReadWriteLock queueLock;
    private int processedCount;
    private String currentPath;

    public RestoreThumbnailFactory(Context context) {
        this.context = null;
        queueLock = new ReentrantReadWriteLock();
        processedCount = 0;
        currentPath = null;
        this.context = context;
        setPriority(3);
    }

    private MediaInfo pollQueue() {
        MediaInfo info = null;
        Lock writeLock = queueLock.writeLock();
        writeLock.lock();
        try {
            if (pendingQueue.size() > 0) {
                info = (MediaInfo) pendingQueue.get(0);
                pendingQueue.remove(0);
            }
        } finally {
            writeLock.unlock();
        }
        return info;
    }

    public final void ensureStarted() {
        if (!isAlive()) {
            start();
        }
    }

    public final <T extends BaseQueue> void enqueue(T queue) {
        if (queue != null) {
            Logger.debug("ThumbnailFactoryForRestore", "ThumbnaiFactory Insert.....");
            Lock writeLock = queueLock.writeLock();
            writeLock.lock();
            try {
                // When more than 2000 items are queued, the whole backlog is dropped before
                // adding.
                if (pendingQueue.size() > 2000) {
                    this.pendingQueue.clear();
                }
                pendingQueue.add(queue);
                return;
            } finally {
                writeLock.unlock();
            }
        }
    }

    @Override
    public final void run() {
        try {
            // The loop does not wait for new items, so the thread ends as soon as the queue is
            // empty and must be started again through ensureStarted.
            while ((!ConnectionListener.getInstance().isStopped()) && ImageDB.getInstance().isEnabled() && !this.pendingQueue.isEmpty()) {
                try {
                    MediaInfo mediaInfo = pollQueue();
                    if (mediaInfo == null) {
                        Thread.sleep(10L);
                        continue;
                    }
                    if (mediaInfo.getBucket_id() != null) {
                        String thumbPath = mediaInfo.getThumb_path();
                        // The null test on mediaInfo comes after it has already been used and has
                        // no effect.
                        if ((thumbPath == null) && mediaInfo != null) {
                            Bitmap bitmap = null;
                            if (!new File(mediaInfo.getPath()).exists()) {
                                Logger.debug("ThumbnailFactoryForRestore", "CreateThumbnail:Create thumbnail file no in " + mediaInfo.path);
                            } else {
                                try {
                                    if (mediaInfo instanceof ImageInfo) {
                                        Bitmap decoded = ThumbnailManager.decodeSampled(mediaInfo.getPath(), 520);
                                        if (decoded == null) {
                                            Logger.debug("ThumbnailFactoryrun", "Decode bitmap failed path= " + mediaInfo.path);
                                        } else {
                                            bitmap = ThumbnailManager.storeThumbnail(decoded, mediaInfo.getId(), 168);
                                            decoded.recycle();
                                        }
                                    }
                                } catch (Exception exception) {
                                    Logger.debug("ThumbnailFactoryrun", "CreateThumbnail:Create thumbnail failed id= " + mediaInfo.id + ", path= "
                                            + mediaInfo.path + " " + exception.toString());
                                } finally {
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        }
                        // Pauses only for items with a bucket id; items without one are skipped
                        // without a pause.
                        Thread.sleep(100L);
                    }
                } catch (Exception ignored) {
                    // a failing item is skipped
                }
            }
        } catch (Exception e) {
            Logger.debug("ThumbnailFactoryForRestore", e.toString());
        }
    }
}
