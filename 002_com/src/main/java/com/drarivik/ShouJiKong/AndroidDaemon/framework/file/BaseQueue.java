package com.drarivik.ShouJiKong.AndroidDaemon.framework.file;

/**
 * An item of a BaseQueueManager's queue.
 */
public interface BaseQueue {
}
