package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import java.util.ArrayList;

/**
 * The controller a scan polls: stop (or time out) is set once and stays set; observers hear of it.
 */
public class TaskCtrlImpl implements IScanTaskController {
    /**
     * volatile so scan threads polling checkStop see a stop set by notifyStop without taking the
     * lock.
     */
    private volatile int mStatus = TASK_CTRL_NONE;
    private final ArrayList<IScanTaskControllerObserver> mObservers = new ArrayList<IScanTaskControllerObserver>();

    public int getStatus() {
        return mStatus;
    }

    public boolean checkStop() {
        return mStatus == TASK_CTRL_STOP || mStatus == TASK_CTRL_TIME_OUT;
    }

    public synchronized int addObserver(IScanTaskControllerObserver stcObserver) {
        mObservers.add(stcObserver);
        // The id is the observer's list index; removeObserver nulls the slot instead of removing
        // it, so later ids keep pointing at their own observers.
        return mObservers.size() - 1;
    }

    public synchronized void removeObserver(int id) {
        if (id >= 0 && id < mObservers.size()) {
            mObservers.set(id, null);
        }
    }

    public synchronized void notifyStop() {
        // The status is set before the observers run, so one that calls checkStop inside stop()
        // already sees true.
        mStatus = TASK_CTRL_STOP;
        for (IScanTaskControllerObserver o : mObservers) {
            if (o != null) {
                o.stop();
            }
        }
    }
}
