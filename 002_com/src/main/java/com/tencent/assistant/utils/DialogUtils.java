package com.tencent.assistant.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.AppService.AstApp;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.DialogInfo;

/** Shows the dialogs DialogInfo describes. */
public class DialogUtils {

	public static AlertDialog showDialog(final DialogInfo info) {
		// Built on info.context, not on the screen in front, so that context must be an activity
		// for the dialog to show.
		return new AlertDialog.Builder(info.context).setTitle(info.title).setMessage(info.content)
				.setPositiveButton(info.buttonText, (d, which) -> info.onPositiveClick())
				.show();
	}

	/** Shows a two-button dialog on the screen in front; null when no screen is. */
	public static AlertDialog showConfirmDialog(final ConfirmDialogInfo info) {
		Activity activity = AstApp.getCurrentActivity();
		// A finishing activity can no longer show a dialog.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(info.title).setMessage(info.content)
				.setCancelable(info.cancelable).setOnCancelListener(d -> info.onCancell())
				.setPositiveButton(info.rightBtnText, (d, which) -> info.onRightBtnClick());
		String left = info.leftBtnText;
		// Without a left text the dialog has only the right button.
		if (left != null) {
			b.setNegativeButton(left, (d, which) -> info.onLeftBtnClick());
		}
		return b.show();
	}

	/** A two-button dialog on the screen in front, not yet shown; null when no screen is. */
	public static AlertDialog createDialog(final ConfirmDialogInfo info) {
		Activity activity = AstApp.getCurrentActivity();
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(info.title).setMessage(info.content)
				.setCancelable(info.cancelable).setOnCancelListener(d -> info.onCancell())
				.setPositiveButton(info.rightBtnText, (d, which) -> info.onRightBtnClick());
		String left = info.leftBtnText;
		if (left != null) {
			b.setNegativeButton(left, (d, which) -> info.onLeftBtnClick());
		}
		// Created but not shown, so the caller decides when to show it. Touch-outside is set on
		// the dialog because the builder has no option for it.
		AlertDialog dialog = b.create();
		dialog.setCanceledOnTouchOutside(info.canceledOnTouchOutside);
		return dialog;
	}
}
