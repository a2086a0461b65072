package com.tencent.assistant.thumbnailCache;

public class ThumbnailRequest {
}
