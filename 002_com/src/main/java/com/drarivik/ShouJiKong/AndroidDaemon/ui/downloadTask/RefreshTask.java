/*
 * Delayed reload that DownloadingFragment posts when its tab is selected; setting cancelled before
 * run makes the task do nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

final class RefreshTask implements Runnable
{
    final DownloadingFragment owner;
    public boolean cancelled;

    public RefreshTask(final DownloadingFragment tempObj)
    {
        owner = tempObj;
        cancelled = false;
    }

    @Override
    public final void run()
    {
        // Clears the owner's pending reference before the cancel check, so a later tab selection
        // always starts a new task.
        owner.refreshTask = null;
        if (cancelled)
        {
            return;
        }
        owner.loadDownloads();
        if (owner.adapter != null)
        {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
