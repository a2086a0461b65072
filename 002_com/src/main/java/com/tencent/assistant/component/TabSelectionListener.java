package com.tencent.assistant.component;

/** A tab indicator was clicked: its tab shows (or, shown already, is told it was selected again). */
class TabSelectionListener implements BottomTabWidget.OnTabSelectionChanged {
	private final BottomTabHost host;

	TabSelectionListener(BottomTabHost host) {
		this.host = host;
	}

	@Override
	public void onTabSelectionChanged(int index, boolean clicked) {
		// Clicking the current tab does not switch; it only reports the reselection.
		if (index == host.currentTab) {
			host.dispatchTabSelected(index);
		} else {
			host.setCurrentTab(index);
		}
		// Only clicks take focus to the tab row; changes made in code leave focus where it was.
		if (clicked) {
			host.getTabWidget().requestFocus();
		}
	}
}
