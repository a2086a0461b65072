/*
 * Callback for a process scan: it receives each found ProcessModel and is told when the scan
 * finishes.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ProcessModel;

public interface IProcessScanNotify {
    public void notifyScanProcessItem(ProcessModel procInfo);
    public void notifyScanProcessFinish();
}
