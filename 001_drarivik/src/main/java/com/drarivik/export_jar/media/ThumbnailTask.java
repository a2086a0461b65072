package com.drarivik.export_jar.media;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.VideoDbManager;
import com.drarivik.export_jar.datamanager.db.ImageDB;
import com.drarivik.export_jar.datamanager.db.VideoDB;
import com.drarivik.export_jar.media.bean.ImageInfo;
import com.drarivik.export_jar.media.bean.MediaInfo;
import com.drarivik.export_jar.media.bean.VideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes one item per run, builds its thumbnail if none exists, then sends its JSON once per id.
 */
final class ThumbnailTask implements Runnable {
    final ThumbnailFactory2 thumbnailFactory;

    ThumbnailTask(ThumbnailFactory2 factory) {
        thumbnailFactory = factory;
    }

    @Override
    public final void run() {
        MediaInfo mediaInfo = thumbnailFactory.pollQueue();
        if (mediaInfo != null) {
            JSONObject jobject = new JSONObject();
            JSONArray imageInfoList = new JSONArray();
            if (mediaInfo.getBucket_id() != null) {
                String thumbPath = mediaInfo.getThumb_path();
                Logger.info("ThumbnailFactory", "ThumbnailFactory createSingleThumbnail run() info id = " + mediaInfo.getId());
                // createdThumbs keeps one id from being sent twice; it is read and written without
                // a lock from the pool thread.
                if (!thumbnailFactory.createdThumbs.containsKey(mediaInfo.getId())) {
                    if (thumbPath == null) {
                        ThumbnailFactory2.createThumbnail(mediaInfo);
                        if (mediaInfo instanceof ImageInfo) {
                            ImageDB.getInstance();
                            MediaInfo dbmediaInfo = ImageDB.findImageById(mediaInfo.getId(), thumbnailFactory.appContext);
                            if (dbmediaInfo != null) {
                                // The database record replaces the queued item so the message
                                // carries current fields plus the new thumb path.
                                dbmediaInfo.setThumb_path(ThumbnailManager.getThumbPath(dbmediaInfo.getId()));
                                mediaInfo = dbmediaInfo;
                            }
                        } else if (mediaInfo instanceof VideoInfo) {
                            VideoDB.getInstance();
                            MediaInfo dbmediaInfo = VideoDB.getVideoInfo(mediaInfo.getId(), thumbnailFactory.appContext);
                            if (dbmediaInfo != null) {
                                dbmediaInfo.setThumb_path(VideoDbManager.getThumbnailPath(dbmediaInfo.getId()));
                                mediaInfo = dbmediaInfo;
                            }
                        }
                    }
                    if (mediaInfo != null && mediaInfo.getThumb_path() == null) {
                        // With no thumbnail, the original file path is sent in its place.
                        mediaInfo.setThumb_path(mediaInfo.getPath());
                    }
                    try {
                        imageInfoList.put(mediaInfo.ToJson());
                        if (mediaInfo instanceof ImageInfo) {
                            jobject.put("image_info_list", imageInfoList);
                            Logger.debug("ThumbnailFactory", "ThumbnailFactory SendSingleImageInfo:" + jobject.toString());
                            // 24578 is the image packet type; 24645 carries every other media
                            // type.
                            PacketUtils.sendString(24578, jobject.toString());
                        } else {
                            jobject.put("video_info_list", imageInfoList);
                            PacketUtils.sendString(24645, jobject.toString());
                        }
                        // Recorded only after a send that did not throw, so a failed item may be
                        // sent again if queued again.
                        thumbnailFactory.createdThumbs.put(mediaInfo.getId(), true);
                        // A short pause between sends.
                        Thread.sleep(10L);
                    } catch (Exception e) {
                        // sending failures are ignored
                    }
                }
            }
        }
    }
}
