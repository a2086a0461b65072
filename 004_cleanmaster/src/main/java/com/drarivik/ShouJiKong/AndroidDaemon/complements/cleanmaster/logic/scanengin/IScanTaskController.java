/*
 * Control handle for scans: scanners poll checkStop to quit early, TASK_CTRL constants name status
 * values, and observers are removed by the id addObserver returned.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

public interface IScanTaskController {
    public final static int TASK_CTRL_NONE = 0;
    public final static int TASK_CTRL_STOP = 1;
    public final static int TASK_CTRL_TIME_OUT = 2;
    public final static int TASK_CTRL_PAUSE = 3;

    public int getStatus();
    public boolean checkStop();
    public int addObserver(IScanTaskControllerObserver stcObserver);
    public void removeObserver(int id);
}
