/*
 * Mutable holder for one decode job: file path (source 0) or downloaded bytes (source 1), target
 * size and shape flags.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

public final class ImageRequest {
    public int sizeMode;
    public int requestId = -1;
    public String key = null;
    public ImageCallback callback = null;
    public int width = 0;
    public int height = 0;
    public boolean roundCorners = false;
    public boolean cropped = false;
    public int source = -1;
    public String path = null;
    public byte[] data = null;
}
