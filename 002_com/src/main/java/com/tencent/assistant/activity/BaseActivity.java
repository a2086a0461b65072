package com.tencent.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qq.AppService.AstApp;
import com.tencent.assistant.st.StatReporter;

import java.util.HashMap;

/**
 * Base of the screens: the page ids of the statistics (this page, and the page it was opened from,
 * which the opener puts in the extra "preActivityTagName"), and the screen in front for AstApp.
 */
public class BaseActivity extends Activity {
	/**
	 * 2000 is the fallback page id, used when the opener set no extra; it equals what getPageId
	 * returns unless a subclass overrides it.
	 */
	private int prePageId = 2000;
	private int callFrom;
	private String statExtra = "";
	private int slotId = 2000;
	/** The statistics' tag of the page that opened this one, and the cfr (caller's channel) of an outside caller. */
	protected String pageTag;
	private int statCfr;
	/** Runs the screen's delayed work on the main thread. */
	protected Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, so the report in onResume already carries the opener's ids; a missing
		// extra leaves 2000.
		prePageId = getIntent().getIntExtra("preActivityTagName", 2000);
		slotId = getIntent().getIntExtra("preActivitySlotTagName", 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so AstApp points at the screen that came to the front last.
		AstApp.setCurrentActivity(this);
		if (isStatEnabled()) {
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("tma_st_extradata", getStatExtraInfo());
			// The same report is sent from onResume, updateStatPage and onPageShown; a change to
			// its arguments belongs in all three.
			StatReporter.getInstance().report(getPageId(), prePageId, "-1", 100, (byte) 1, extra);
		}
	}

	@Override
	protected void onPause() {
		// Cleared only while this screen still holds the slot, so another screen's entry is never
		// wiped.
		if (AstApp.getCurrentActivity() == this) {
			AstApp.setCurrentActivity(null);
		}
		super.onPause();
	}

	public int getPageId() {
		return 2000;
	}

	public int getPrePageId() {
		return prePageId;
	}

	/** Extra data of this page's statistics records. */
	public String getStatExtraInfo() {
		// A non-empty extra set through setStatExtra wins; an empty one falls back to the
		// subclass's getStatExtraData.
		return statExtra.length() > 0 ? statExtra : getStatExtraData();
	}

	/** The page's own extra data, when none was set. */
	public String getStatExtraData() {
		return "";
	}

	/** Sets the extra data of this page's statistics records (the slot is not kept). */
	public void setStatExtra(String extra, String slot) {
		// Null is stored as "" so the length check in getStatExtraInfo cannot fail.
		statExtra = extra == null ? "" : extra;
	}

	/** Whether the page's visit is reported when it comes to the front; a page that reports itself answers false. */
	public boolean isStatEnabled() {
		return true;
	}

	/** The app that opened the page from a link, for the statistics. */
	public String getStatCallFrom() {
		// 0 means unset and gives an empty string: 0 gives "", 37 gives "37".
		return callFrom == 0 ? "" : String.valueOf(callFrom);
	}

	public void setCallFrom(int callFrom) {
		this.callFrom = callFrom;
	}

	/** Whether the screen closes with a sideways swipe; list screens that scroll sideways say no. */
	public boolean isSlideEnabled() {
		return true;
	}

	public void setPrePageId(int prePageId) {
		this.prePageId = prePageId;
	}

	/** Whether the screen is a page opened from another one rather than a first-level page (a tab). */
	public boolean isSecondPage() {
		return true;
	}

	/** Reports the page's visit again when what it shows changed its page id. */
	public void updateStatPage() {
		if (isStatEnabled()) {
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("tma_st_extradata", getStatExtraInfo());
			StatReporter.getInstance().report(getPageId(), prePageId, "-1", 100, (byte) 1, extra);
		}
	}

	/** Whether the screen's title bar is hidden. */
	public boolean isTitleHidden() {
		return true;
	}

	public String getStatCfr() {
		// Same rule as getStatCallFrom: 0 gives "", any other value its digits.
		return statCfr == 0 ? "" : String.valueOf(statCfr);
	}

	public void updateStatCfr(int cfr) {
		statCfr = cfr;
	}

	/** Whether the screen floats over another as a dialog; full screens answer false. */
	public boolean isFloatingMode() {
		return false;
	}

	/** The slot of the page this one was opened from (the opener puts it in "preActivitySlotTagName"). */
	public int getSlotId() {
		return slotId;
	}

	/** The page was brought to the front inside a tab host: its visit is reported. */
	public void onPageShown() {
		// Reports without the isStatEnabled check that onResume and updateStatPage make.
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("tma_st_extradata", getStatExtraInfo());
		StatReporter.getInstance().report(getPageId(), prePageId, "-1", 100, (byte) 1, extra);
	}
}
