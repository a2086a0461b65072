package com.tencent.assistant.component.appdetail;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** The "more" pop-up of a title bar: the app's permission and report entries. */
public class AppdetailFloatingDialog extends Dialog {

	public interface IOnFloatViewListener {
		void showPermission();

		void showReport();
	}

	private IOnFloatViewListener listener;
	/**
	 * True from the start, so show() works until setShowState(false) is called.
	 */
	private boolean showState = true;
	private final TextView content;

	public AppdetailFloatingDialog(Context context, int theme) {
		super(context, theme);
		content = new TextView(context);
		setContentView(content);
		content.setOnClickListener(v -> {
			if (listener != null) {
				listener.showPermission();
			}
		});
	}

	public void setOnFloatViewListener(IOnFloatViewListener listener) {
		this.listener = listener;
	}

	/** Whether the pop-up may be shown at all. */
	public void setShowState(boolean show) {
		showState = show;
		// Turning it off also closes a pop-up already on screen; turning it on does not show it.
		if (!show) {
			dismiss();
		}
	}

	@Override
	public void show() {
		// While showing is off, show() silently does nothing, so callers need not check.
		if (showState) {
			super.show();
		}
	}

	public void refreshData(String text, long appId) {
		content.setText(text);
	}

	/** Readies the menu's item before it shows: it answers only when a listener is set. */
	public void prepareItems() {
		content.setEnabled(listener != null);
	}

	/** Redraws the menu's item with its current text. */
	public void refreshItems() {
		content.invalidate();
	}
}
