package com.tencent.assistant;

/** A dialog with two buttons (left, right); subclasses act on the buttons and on cancel. */
public class ConfirmDialogInfo extends DialogBase {
	/**
	 * The texts are shown as set; the statistics code and the Back flag come from DialogBase.
	 */
	public String title;
	public String content;
	public String leftBtnText;
	public String rightBtnText;
	/** Whether the dialog closes when a button is pressed (it always does). */
	public boolean autoDismiss;
	/** Whether a touch outside the dialog closes it. */
	public boolean canceledOnTouchOutside;

	/** Called when the left button is pressed; the dialog closes then. */
	public void onLeftBtnClick() {
	}

	/** Called when the right button is pressed; the dialog closes then. */
	public void onRightBtnClick() {
	}

	/** Called when the dialog is closed with Back. */
	public void onCancell() {
	}
}
