package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import com.drarivik.IMicroService.boardcast.CAppEventReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

/**
 * Fires the broadcasts an entry stands for, then records the entry in doneEntries so the matching
 * real system broadcast is suppressed.
 */
final class EntryDispatchRunnable implements Runnable {

  final TaskQueue queue;
  private TimedEntry entry = null;

  public EntryDispatchRunnable(TaskQueue queue, TimedEntry e){
	  this.queue = queue;
      entry = e;
  }

  @Override
  public final void run() {
	  // The used flag is set by removePending when a real broadcast arrived first; firing again
	  // would duplicate it.
	  if (entry == null || entry.used) {
          return;
      }

      synchronized (queue.doneEntries) {
          // Op 0 replays the full upgrade sequence: removed, added, then replaced.
          if (entry.id == 0) {
              CAppEventReceiver.handlePackageEvent(DaemonApplication.instance,
                      "android.intent.action.PACKAGE_REMOVED", entry.name);
              CAppEventReceiver.handlePackageEvent(DaemonApplication.instance,
                      "android.intent.action.PACKAGE_ADDED", entry.name);
              CAppEventReceiver.handlePackageEvent(DaemonApplication.instance,
                      "android.intent.action.PACKAGE_REPLACED", entry.name);
          } else if (1 == entry.id) {
              CAppEventReceiver.handlePackageEvent(DaemonApplication.instance,
                      "android.intent.action.PACKAGE_ADDED", entry.name);
          } else {
              CAppEventReceiver.handlePackageEvent(DaemonApplication.instance,
                      "android.intent.action.PACKAGE_REMOVED", entry.name);
          }
          // The record is added inside the same lock as the dispatch, so hasDoneEntry cannot see
          // the events fired without also seeing the record.
          queue.doneEntries.add(entry);
      }
  }
}
