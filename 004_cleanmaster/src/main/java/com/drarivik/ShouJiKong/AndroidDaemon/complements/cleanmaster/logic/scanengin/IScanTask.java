/*
 * A scan step that runs under a TaskCtrlImpl and returns a boolean.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

public interface IScanTask {
    public boolean scan(TaskCtrlImpl taskCtrl);
}
