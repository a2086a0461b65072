/*
 * Called with a packet when it is reported, and with a status value for progress.
 */
package com.drarivik.common.kinfoc;

/**
 *
 * 上报报告数据的回调接口。
 *
 */
public interface ReportCallback {

    public abstract void onReport(ReportPacket packet);

    public abstract void onProgress(long status, ReportPacket packet);
}
