/*
 * Runs a deferred refresh and the pending action for its owner unless cancelled, and first clears
 * the owner's reference to it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

final class DelayedRefreshTask
    implements Runnable
{
  final AppUpgradeFragment owner;
  public boolean cancelled;

  public DelayedRefreshTask(AppUpgradeFragment host)
  {
    owner = host;
    cancelled = false;
  }

  @Override
  public final void run() {
    owner.delayedTask = null;
    if (cancelled) {
      return;
    }

    owner.refresh();
    owner.applyPendingAction();
  }
}
