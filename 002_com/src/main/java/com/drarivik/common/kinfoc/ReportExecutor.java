/*
 * Wraps each report packet, URL and callback in an HttpPoster and hands it to the executor. After
 * shutdown the executor reference is null, so later submissions are dropped without error.
 */
package com.drarivik.common.kinfoc;

import java.util.concurrent.ExecutorService;

/**
 *
 * 具体的任务执行器，使用线程池执行上报任务。
 *
 */
final class ReportExecutor implements TaskRunner {

    private ExecutorService executor;

    public ReportExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Only drops the reference; the thread pool itself is not shut down here.
     */
    public final void shutdown() {
        this.executor = null;
    }

    /**
     * 提交上报任务到线程池
     */
    public final void submit(ReportPacket packet, String reportUrl, ReportCallback callback) {
        HttpPoster task = new HttpPoster(this, packet, reportUrl, callback);
        if (this.executor != null) {
            this.executor.submit(task);
        }
    }
}
