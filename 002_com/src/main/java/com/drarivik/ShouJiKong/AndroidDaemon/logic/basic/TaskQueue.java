package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drarivik.IMicroService.boardcast.CAppEventReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton queue of package checks; one background worker thread drains pendingEntries and
 * dispatches package events once the installed state matches what an entry expects.
 */
public final class TaskQueue {
    private PackageManager packageManager;
    private static TaskQueue instance = null;

    /**
     * The constructor starts the worker thread, so the first getInstance() call spawns it and
     * later calls reuse the same thread.
     */
    private TaskQueue() {
        if (!running) {
            running = true;
            worker = new Thread(new TaskQueueWorker(this));
            worker.start();
        }
    }

    /**
     * Synchronized so two callers racing on first use cannot build two queues, each with its own
     * worker thread.
     */
    public synchronized static TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }

        return instance;
    }

    /**
     * Drops the first pending entry matching name and op, and marks it used so a dispatcher
     * already posted for it returns without firing.
     */
    private void removePending(String pkname, int op) {
        lock.lock();
        for (TimedEntry entry : pendingEntries) {
            if (null != entry && entry.id == op && entry.name.compareTo(pkname) == 0) {
                pendingEntries.remove(entry);
                entry.used = true;
                // Break right after removing, because continuing the for-each over a list just
                // changed would throw ConcurrentModificationException.
                break;
            }
        }
        lock.unlock();
    }

    /**
     * Adds an entry unless one with the same id and name is already pending; a null entry is
     * ignored.
     */
    public final void add(TimedEntry entry) {
        if (null == entry) {
            return;
        }

        boolean isDuplicate = false;
        lock.lock();
        for (TimedEntry e : pendingEntries) {
            // Duplicates are judged by id and name only, so a second entry with a different value
            // is dropped, not merged.
            if (e != null && e.id == entry.id && e.name.compareTo(entry.name) == 0) {
                isDuplicate = true;
                break;
            }
        }
        lock.unlock();

        // The lock is released between the duplicate check and the add, so two concurrent enqueues
        // of the same entry can both get through.
        if (!isDuplicate) {
            lock.lock();
            pendingEntries.add(entry);

            // Wakes the worker if it is parked in await on an empty list.
            if (running) {
                notEmpty.signal();
            }

            lock.unlock();

            Logger.error("SelfAppEventEngine", "SelfAppEventEngine addEvent:" + pendingEntries.size() );
        }
    }

    ArrayList<TimedEntry> pendingEntries = new ArrayList<TimedEntry>();
    ArrayList<TimedEntry> doneEntries    = new ArrayList<TimedEntry>();

	Lock lock = new ReentrantLock();
	final Condition notEmpty = lock.newCondition();
	private Thread worker = null;
	boolean running = false;

    /**
     * Entries land in doneEntries once their events have been dispatched; all access to the list
     * synchronizes on the list itself.
     */
    private boolean hasDoneEntry(String pkname, int op) {
        synchronized (doneEntries) {
            for (TimedEntry e : doneEntries) {
                if (null != e && e.id == op && e.name.compareTo(pkname) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    private void removeDoneEntry(String pkname, int op) {
        synchronized (doneEntries) {
            for (TimedEntry e : doneEntries) {
                if (null != e && e.id == op && e.name.compareTo(pkname) == 0) {
                    doneEntries.remove(e);
                    break;
                }
            }
        }
    }

    /**
     * Handles a system package broadcast. Only op 0, 1 or 2 with a non-empty name is acted on. If
     * the queue already raised this event, the broadcast is swallowed and the done record is
     * consumed. Otherwise the pending entry is cancelled and the broadcast is forwarded.
     */
    public final void enqueue(Context context, String action, String pkname, int op) {
        if (!TextUtils.isEmpty(pkname) && op >= 0 && op <= 2) {
            boolean contains = false;
            // An install broadcast for op 0 matches a done record of either op 0 or op 1, since
            // both dispatch PACKAGE_ADDED.
            if (0 == op && "android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(action)) {
                contains = hasDoneEntry(pkname, 0) || hasDoneEntry(pkname, 1);
                Logger.error("SelfAppEventEngine", "SelfAppEventEngine cancelEvent____0:" + pendingEntries.size() );
            } else {
                Logger.error("SelfAppEventEngine", "SelfAppEventEngine cancelEvent____1:" + pendingEntries.size() );
                contains = hasDoneEntry(pkname, op);
            }

            if (contains) {
                Logger.error("SelfAppEventEngine", "SelfAppEventEngine cancelEvent____2:" + pendingEntries.size() );
                if ("android.intent.action.PACKAGE_REPLACED".equals(action)) {
                    if (0 == op) {
                        removeDoneEntry(pkname, op);
                    }
                } else if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(action)) {
                    if (1 == op) {
                        removeDoneEntry(pkname, op);
                    }
                    // Clears both op 0 and op 1 records so one real install cannot suppress a
                    // later broadcast.
                    if (0 == op) {
                        removeDoneEntry(pkname, 0);
                        removeDoneEntry(pkname, 1);
                    }
                } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                    if (2 == op) {
                        removeDoneEntry(pkname, op);
                    }
                }
            } else {
                Logger.error("SelfAppEventEngine", "SelfAppEventEngine cancelEvent____3:" + pendingEntries.size() );
                removePending(pkname, op);
				CAppEventReceiver.handlePackageEvent(context, action, pkname);
            }
        }
    }

    /**
     * Returns false to keep the entry queued and retry; returns true when the entry is finished,
     * whether it was dispatched or dropped.
     */
    final boolean processEntry(TimedEntry pe) {
        if (null == pe || TextUtils.isEmpty(pe.name)) {
            return true;
        }

        // Expired entries are dropped without dispatching anything.
        if (pe.isExpired()) {
            return true;
        }

		PackageInfo packageInfo = null;
		try {
            if (null == packageManager) {
                packageManager = DaemonApplication.instance.getPackageManager();
            }

            if (null == packageManager) {
                return true;
            }
			packageInfo = packageManager.getPackageInfo(pe.name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// package is not installed; packageInfo stays null
		}

        // Op 0 waits until the package is installed with a versionCode other than value (the one
        // it had when the install began). Op 1 waits until it is installed. Any other op waits
        // until it is absent.
        if (pe.id == 0) {
            if (packageInfo == null) {
                return false;
            } else {
                if (packageInfo.versionCode == pe.value) {
                    return false;
                }
            }
        } else if (pe.id == 1) {
            if (packageInfo == null) {
                return false;
            }
        } else {
            if (packageInfo != null) {
                return false;
            }
        }

        // Dispatch runs on the navigator's handler after 10 ms, so an onPackageEvent that arrives
        // in between can mark the entry used and cancel it.
        EntryDispatchRunnable dispatcher = new EntryDispatchRunnable(this, pe);
		ActivityNavigator.getInstance().postDelayed(dispatcher, 10L);
		return true;
	}
}
