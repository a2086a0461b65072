/*
 * Shows an upgrade prompt with three controls. Upgrade-now, close and the back key all call the
 * navigator's closeActivity with 1. The later control sets result code 1 with a "from" extra of
 * "UpgradeHelper", calls closeActivity with 0 and applies a zoom transition. Onclick and onKeyDown
 * share this exit logic, and the static running flag is cleared when the activity is destroyed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

public class AppUpgradeHelperActivity extends BasicActivity implements View.OnClickListener,
		View.OnTouchListener {

	private final String tag = AppUpgradeHelperActivity.class.getSimpleName();

	private TextView upgradeButton;

	private TextView laterButton;

	private ImageButton closeButton;

	/**
	 * Static, so it is shared across instances; in this class it is only ever set to false, in
	 * onDestroy.
	 */
	public static boolean running = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_upgrade);

		upgradeButton = (TextView) findViewById(R.id.app_upgrade_now);
		upgradeButton.setText(getString(R.string.upgradeNow));
		// Both listeners are attached; onTouch returns false, so a tap still reaches onClick.
		upgradeButton.setOnTouchListener(this);
		upgradeButton.setOnClickListener(this);

		closeButton = (ImageButton) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);

		laterButton = (TextView) findViewById(R.id.app_restore_later);
		laterButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.app_upgrade_now:
			case R.id.closeButton:
				ActivityNavigator.getInstance().closeActivity(1, this);
				break;
			case R.id.app_restore_later:
				Intent data = new Intent();
				data.putExtra("from", "UpgradeHelper");
				// Only this exit sets a result; the other paths close without one.
				setResult(1, data);
				ActivityNavigator.getInstance().closeActivity(0, this);
				overridePendingTransition(R.anim.zoom_in,
						R.anim.zoom_out);
				
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ActivityNavigator.getInstance().closeActivity(1, this);
				break;
			// The menu key is swallowed: falling through to return true skips the superclass
			// handling.
			case KeyEvent.KEYCODE_MENU:
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press on the upgrade button is mirrored onto the close button's pressed state, not
			// the upgrade button's own.
			closeButton.setPressed(true);
			Logger.debug(tag, "title: down");
		} else if (MotionEvent.ACTION_UP == event.getAction()) {
			closeButton.setPressed(false);
			Logger.debug(tag, "title: up");
		}
		return false;
	}

}
