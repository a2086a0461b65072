package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.view.View;

import com.drarivik.common.kinfoc.KInfocReporter;

/**
 * Click handler for one menu entry. It first dismisses the menu window at once, without the exit
 * animation or the close report. It then reports the entry to KInfocReporter as index plus one,
 * with side code 1 for left and 2 for right, and calls the matching MenuCallback method, so the
 * menu's callback must be set before any click. An index outside 0 to 3 only dismisses the window.
 */
final class MenuItemClickListener implements View.OnClickListener {
	int itemIndex = 0;

    final MenuPopup menu;

	public MenuItemClickListener(MenuPopup menu, int itemIndex) {
        this.menu = menu;
		this.itemIndex = itemIndex;
	}

	@Override
	public void onClick(View v) {
		// 点击事件隐藏菜单
        menu.popupWindow.dismiss();

		switch (this.itemIndex) {
		case 0:
			KInfocReporter.reportMenu(menu.menuOnLeft ? 1 : 2, 1);
			menu.callback.onFirstItemSelected();
			break;
		case 1:
			KInfocReporter.reportMenu(menu.menuOnLeft ? 1 : 2, 2);
			menu.callback.onSecondItemSelected();
			break;
		case 2:
			KInfocReporter.reportMenu(menu.menuOnLeft ? 1 : 2, 3);
			menu.callback.onThirdItemSelected();
			break;
        case 3:
            KInfocReporter.reportMenu(menu.menuOnLeft ? 1 : 2, 4);
            menu.callback.onFourthItemSelected();
            break;
		}
	}
}
