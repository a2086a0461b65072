/*
 * Resolves an image for an id in three tiers: the in-memory Cache keyed by size type and id, then
 * a file in the per-size icon cache directory named from the URL, then a network download through
 * FaceImageManager. Disk files and downloaded bytes are wrapped in ImageRequest objects and queued
 * on ImageRequestManager, and the decoded result reaches the caller's ImageCallback later. The
 * public load methods return a bitmap only on a live memory hit and null in every other case.
 * getImageSize turns a size mode into the pixel size carried by each request, and the load methods
 * are synchronized on the shared singleton, so loads run one at a time.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageSize;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;

import java.io.File;

public class ImageLoader2 {
    /**
     * Lazily created by getInstance.
     */
    private static ImageLoader2 instance;
    static final String TAG = ImageLoader2.class.getSimpleName();

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * second check under the class lock keeps two racing threads from each building one.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * Queues a decode of a file already on disk; a null path queues nothing, so the callback is
     * never called for it.
     */
    private static void enqueueFileImage(int requestId, String key, ImageCallback imageCallback, String path, int width, int height, int sizeMode, boolean roundCorners, boolean cropped) {
        if (path != null) {
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.requestId = requestId;
            imageRequest.key = key;
            imageRequest.callback = imageCallback;
            imageRequest.width = width;
            imageRequest.height = height;
            imageRequest.sizeMode = sizeMode;
            imageRequest.roundCorners = roundCorners;
            imageRequest.cropped = cropped;
            // Source 0 marks a path-based request; downloaded bytes are queued with source 1 and
            // data instead of a path.
            imageRequest.source = 0;
            imageRequest.path = path;
            ImageRequestManager.getInstance().enqueue(imageRequest);
        }
    }

    /**
     * Maps a size mode to target pixels from dimension resources or the screen size; modes 1, 3
     * and 8 share the default icon size.
     */
    private static ImageSize getImageSize(int sizeMode) {
        // Modes with no case (for example 2 or 6) keep -1 for both sides.
        int width = -1;
        int height = -1;
        switch(sizeMode) {
            case 0:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.avatar_width);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.avatar_height);
                break;
            case 1:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.default_icon_width);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.default_icon_height);
                break;
            case 3:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.default_icon_width);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.default_icon_height);
                break;
            case 4:
                // Only the width is set, so height stays -1; with a 1080-pixel screen and a
                // 24-pixel margin the width is 1080 - 48 = 1032.
                width = UiUtils.getScreenWidth() - DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.screenshot_item_margin) * 2;
                break;
            case 5:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.recommend_image_width);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.recommend_image_height);
                break;
            case 7:
                width = UiUtils.getScreenWidth();
                height = UiUtils.getScreenHeight();
                break;
            case 8:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.default_icon_width);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.default_icon_height);
                break;
            case 9:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.recommend_image_maskwidth);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.recommend_image_maskheight);
                break;
            case 10:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.ending_recommend_image_maskwidth);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.ending_recommend_image_maskheight);
                break;
            case 11:
                width = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.item_recommend_icon_size);
                height = DaemonApplication.context.getResources().getDimensionPixelSize(R.dimen.item_recommend_icon_height);
                break;
        }
        return new ImageSize(width, height);
    }

    /**
     * Card images always use size mode 7 and are keyed by the app id in the memory cache.
     */
    public final synchronized CachedBitmap loadCardImage(int requestId, String iconUrl, int appId, ImageCallback callback, int cardId, String cardUrl) {
        CachedBitmap cachedBitmap;
        // Without a card id or card URL there is no fallback image, so the plain path is used.
        if (-1 == cardId || cardUrl == null) {
            // 卡片图片
            cachedBitmap = loadImageWithSize(requestId, iconUrl, String.valueOf(appId), 7, callback, true, getImageSize(7));
        } else {
            // With both present, a locally cached card image (size type 0) can be shown while the
            // full card image downloads.
            cachedBitmap = loadCardImageWithFallback(requestId, iconUrl, String.valueOf(appId), 7, getImageSize(7), callback, true, String.valueOf(cardId), cardUrl, 0);
        }
        return cachedBitmap;
    }

    /**
     * Generic entry point; needFallback decides whether a missing file triggers a download.
     */
    public final synchronized CachedBitmap loadImage(int requestId, String iconUrl, int appId, int sizeType, ImageCallback callback, boolean needFallback) {
        return loadImageWithSize(requestId, iconUrl, String.valueOf(appId), sizeType, callback, needFallback, getImageSize(sizeType));
    }

    public final synchronized CachedBitmap loadAvatar(String iconUrl, String adId, ImageCallback callback) {
        // Avatars always use request id 4132 and size mode 8, with download enabled.
        return loadImageWithSize(4132, iconUrl, adId, 8, callback, true, getImageSize(8));
    }

    /**
     * 获取缓存文件
     */
    public final synchronized File getImageFile(int sizeType, String imageUrl) {
        // Builds the cache file name from the URL's last path segment plus its extension, with the
        // dot turned into an underscore.
        String suffix;
        String fileName;
        String iconCacheDir = StorageFiles.getIconCacheDir(sizeType);
        // No cache directory for this size type means no file and no download target.
        if (iconCacheDir == null) {
            return null;
        } else {
            // imageUrl must be non-null here; the load methods reject null and empty URLs before
            // calling.
            int lastIndexOfDot = imageUrl.lastIndexOf(".");
            if (lastIndexOfDot < 0) {
                suffix = ".png";
            } else {
                suffix = imageUrl.substring(lastIndexOfDot);
            }
            // Any other tail after the last dot, such as ".php?id=3" or ".com/path", is treated as
            // ".png".
            if (!(suffix.equals(".png") || suffix.equals(".jpg") || suffix.equals(".jpeg") || suffix.equals(".bmp") || suffix.equals(".gif") || suffix.equals(".PNG") || suffix.equals(".JPG") || suffix.equals(".JPEG") || suffix.equals(".BMP") || suffix.equals(".GIF"))) {
                suffix = ".png";
            }
            // Keeps the image type in the name without a second dot, e.g. ".JPG" becomes "_JPG".
            String replace = suffix.replace('.', '_');
            // Falls back to a backslash separator when the string has no forward slash.
            int lastIndexOf = imageUrl.lastIndexOf("/");
            if (lastIndexOf < 0) {
                lastIndexOf = imageUrl.lastIndexOf("\\");
            }
            // The base name stops at the last dot only when that dot comes after the last
            // separator.
            if (lastIndexOf < 0) {
                if (lastIndexOfDot >= 0) {
                    fileName = imageUrl.substring(0, lastIndexOfDot);
                } else {
                    fileName = imageUrl;
                }
            } else if (lastIndexOfDot >= 0) {
                if (lastIndexOf < lastIndexOfDot) {
                    fileName = imageUrl.substring(lastIndexOf + 1, lastIndexOfDot);
                } else {
                    fileName = imageUrl.substring(lastIndexOf + 1);
                }
            } else {
                fileName = imageUrl.substring(lastIndexOf + 1);
            }
            String sb = fileName + replace;
            FileCache.getInstance();
            // The returned File comes from FileCache for this directory and name; callers still
            // test exists() to tell a cached image from a new download target.
            return FileCache.touchFile(iconCacheDir, sb);
        }
    }

    /**
     * Returns a bitmap only on a live memory hit; otherwise the image arrives through the
     * callback, or not at all when the URL is empty or the download is skipped.
     */
    private synchronized CachedBitmap loadImageWithSize(int requestId, String iconUrl, String adId,
                                                        int sizeType, ImageCallback callback, boolean needFallback,
                                                        ImageSize imageSize) {
        CachedBitmap cache;
        long currentTimeMillis = System.currentTimeMillis();
        //获取缓存图片
        cache = Cache.get(sizeType, adId);
        // A recycled bitmap is treated as a miss, so the file or network path runs instead of
        // returning an unusable bitmap.
        if (cache != null && !cache.isRecycled()) {
            Logger.debug(TAG, "return cache image! id" + adId);
        } else if (iconUrl == null || ((iconUrl != null && iconUrl.equals("")))) {
            // No URL means nothing to load and no callback will fire.
            cache = null;
        } else {
            Logger.debug("ImageLoader", "load image , type=" + sizeType + ", faceUrl=" + iconUrl + " id=" + adId);
            // The same file serves as the download target, so a later call for this URL finds it
            // on disk.
            File imageFile = getImageFile(sizeType, iconUrl);
            // A null file (no cache directory) is handled like a missing one.
            if (imageFile == null || !imageFile.exists()) {
                // Before downloading, the download manager is resumed; imageFile may still be null
                // here.
                if (needFallback) {
                    //加载网络图片
                    FaceImageManager.getInstance().resume();
                    requestImageDownload(requestId, adId, iconUrl, callback, imageFile, imageSize.width, imageSize.height, sizeType);
                } else {
                    // When fallback is off, the download manager is paused instead of downloading.
                    FaceImageManager.getInstance().pause();
                }
                cache = null;
            } else {
                //加载本地图片
                boolean cropEnabled = true;
                boolean roundCorner = true;
                // Decode flags depend on size type: 0 gets rounded corners without cropping, 7
                // gets both, and all others get neither.
                if (sizeType == 0) {
                    // 适配圆角图片
                    enqueueFileImage(requestId, adId, callback, imageFile.getAbsolutePath(), imageSize.width, imageSize.height, sizeType, roundCorner, false);
                } else if (sizeType == 7) {
                    // 卡片图
                    enqueueFileImage(requestId, adId, callback, imageFile.getAbsolutePath(), imageSize.width, imageSize.height, sizeType, roundCorner, cropEnabled);
                } else {
                    //其他
                    enqueueFileImage(requestId, adId, callback, imageFile.getAbsolutePath(), imageSize.width, imageSize.height, sizeType, !roundCorner, !cropEnabled);
                }
                // Null even on a disk hit, because decoding is asynchronous and the callback
                // delivers the bitmap.
                cache = null;
                Logger.error("ImageLoader","time convert is:" + (System.currentTimeMillis() - currentTimeMillis));
            }
        }
        return cache;
    }

    /**
     * As on the plain path, a recycled cached bitmap counts as a miss. A missing card URL (misc)
     * gives null with no download.
     */
    private synchronized CachedBitmap loadCardImageWithFallback(int requestId, String faceUrl, String id, int sizeType, ImageSize size, ImageCallback callback, boolean needFallback, String adId, String misc, int type) {
        // Start time feeds only the elapsed-time log lines below.
        long currentTimeMillis = System.currentTimeMillis();
        // Size type 7 is fixed here, so the memory key is the app id under the card size.
        CachedBitmap cache = Cache.get(7, id);
        if (cache != null && !cache.isRecycled()) {
            Logger.debug(TAG, "return cache image!");
            return cache;
        } else if (faceUrl == null || faceUrl.equals("")) {
            return null;
        } else {
            // The card URL is needed for the fallback file lookup below.
            if (misc == null || misc.equals("")) {
                return null;
            }
            Logger.debug("ImageLoader", "load image , type=7, faceUrl=" + faceUrl);
            // The full card image is looked up under size type 7, the card fallback image under
            // size type 0.
            File imageFile = getImageFile(7, faceUrl);
            File imageFile2 = getImageFile(0, misc);
            boolean cropEnabled = true;
            boolean roundCorner = true;
            // On a card-image miss, a fallback already on disk is decoded first under the card id,
            // then the card image is downloaded under the app id, so the callback may fire twice.
            if (imageFile == null || !imageFile.exists()) {
                if (imageFile2 != null && imageFile2.exists()) {
                    // Decoded at the card dimensions but with size mode 0 flags: rounded corners,
                    // no crop.
                    enqueueFileImage(requestId, adId, callback, imageFile2.getAbsolutePath(), size.width, size.height, 0, roundCorner, !cropEnabled);
                    Logger.error("ImageLoader", "time convert is______________________:" + (System.currentTimeMillis() - currentTimeMillis));
                }
                FaceImageManager.getInstance().resume();
                // The download runs whether or not a fallback was shown, so the full card
                // eventually replaces it.
                requestImageDownload(requestId, id, faceUrl, callback, imageFile, size.width, size.height, 7);
                return null;
            }
            // A card image on disk skips the fallback and is decoded with rounded corners and
            // cropping.
            enqueueFileImage(requestId, id, callback, imageFile.getAbsolutePath(), size.width, size.height, 7, roundCorner, cropEnabled);
            Logger.error("ImageLoader", "time convert is______________________:" + (System.currentTimeMillis() - currentTimeMillis));
            return null;
        }
    }

    /**
     * Queues a download whose handler turns the received bytes into a decode request on
     * ImageRequestManager.
     */
    private void requestImageDownload(int requestId, final String key, String url, final ImageCallback callback, final File file, final int width, final int height, final int sizeType) {
        // The caller's callback goes to enqueueDownload as its last argument, and the handler
        // reads it back from response.getTag() rather than using the captured one.
        FaceImageManager.getInstance().enqueueDownload(new com.drarivik.ShouJiKong.AndroidDaemon.logic.request.ImageCallback() {
            @Override
            public final void onImageResult(String responseKey, Response response) {
                // On failure the callback is told with null so the caller can stop waiting.
                if (ResponseCode.Succeed != response.getResponseCode()) {
                    final Object iconTag = response.getTag();
                    if (iconTag != null && iconTag instanceof ImageCallback) {
                        ((ImageCallback)iconTag).imageLoaded(null);
                    }
                    Logger.debug(TAG, "getCardImage net fail!");
                    return;
                }
                try {
                    // Success with null data, or a tag that is not an ImageCallback, queues
                    // nothing and calls nothing.
                    final byte[] data = response.getData();
                    final Object iconTag = response.getTag();
                    if (iconTag != null && iconTag instanceof ImageCallback) {
                        final ImageCallback imageCallback = (ImageCallback)iconTag;
                        if (data != null) {
                            // Same decode flags as the disk path: 0 rounds without cropping, 7
                            // rounds and crops, other types do neither.
                            if (sizeType == 0) {
                                final ImageRequest imageRequest = new ImageRequest();
                                imageRequest.requestId = requestId;
                                // The key comes from the response, not the key passed to
                                // requestImageDownload.
                                imageRequest.key = responseKey;
                                imageRequest.callback = imageCallback;
                                imageRequest.width = width;
                                imageRequest.height = height;
                                imageRequest.sizeMode = sizeType;
                                imageRequest.roundCorners = true;
                                imageRequest.cropped = false;
                                // Source 1 marks a request that carries bytes in data rather than
                                // a file path.
                                imageRequest.source = 1;
                                imageRequest.data = data;
                                ImageRequestManager.getInstance().enqueue(imageRequest);
                            }
                            else if (sizeType == 7) {
                                final ImageRequest imageRequest2 = new ImageRequest();
                                imageRequest2.requestId = requestId;
                                imageRequest2.key = responseKey;
                                imageRequest2.callback = imageCallback;
                                imageRequest2.width = width;
                                imageRequest2.height = height;
                                imageRequest2.sizeMode = sizeType;
                                imageRequest2.roundCorners = true;
                                imageRequest2.cropped = true;
                                imageRequest2.source = 1;
                                imageRequest2.data = data;
                                ImageRequestManager.getInstance().enqueue(imageRequest2);
                            }
                            else {
                                final ImageRequest imageRequest3 = new ImageRequest();
                                imageRequest3.requestId = requestId;
                                imageRequest3.key = responseKey;
                                imageRequest3.callback = imageCallback;
                                imageRequest3.width = width;
                                imageRequest3.height = height;
                                imageRequest3.sizeMode = sizeType;
                                imageRequest3.roundCorners = false;
                                imageRequest3.cropped = false;
                                imageRequest3.source = 1;
                                imageRequest3.data = data;
                                ImageRequestManager.getInstance().enqueue(imageRequest3);
                            }
                            Logger.debug(TAG, "getCardImage net success!");
                        }
                    }
                }
                catch (Exception ex) {
                    // Exceptions are logged and swallowed, so the callback is not called in that
                    // case.
                    Logger.errorWithThrowable("", "", ex);
                }
            }
        }, key, url, file, callback);
    }
}
