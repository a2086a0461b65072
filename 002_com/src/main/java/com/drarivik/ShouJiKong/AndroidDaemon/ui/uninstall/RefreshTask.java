package com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall;

/**
 * Runnable that reloads the owning fragment's apps and, unless cancelled meanwhile, tells the
 * fragment's adapter to redraw.
 */
final class RefreshTask implements Runnable {
	public boolean cancelled;

	public RefreshTask(UninstallFragment uninstallFragment) {
		this.owner = uninstallFragment;
		this.cancelled = false;
	}

	final UninstallFragment owner;

	@Override
	public final void run() {
		owner.loadApps();
		// cancelled is checked only after loadApps, so cancelling skips the redraw but not the
		// load.
		if (!cancelled) {
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
		}
	}
}
