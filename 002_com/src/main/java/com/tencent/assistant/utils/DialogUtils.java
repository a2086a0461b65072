package com.tencent.assistant.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.AppService.AstApp;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.DialogInfo;

/** Shows the dialogs DialogInfo describes. */
public class DialogUtils {

	public static AlertDialog showDialog(final DialogInfo info) {
		return new AlertDialog.Builder(info.context).setTitle(info.title).setMessage(info.message != null ? info.message : info.content)
				.setPositiveButton(info.positiveButtonText != null ? info.positiveButtonText : info.btnText != null ? info.btnText : info.buttonText, (d, which) -> info.onPositiveClick())
				.show();
	}

	/** Shows a two-button dialog on the screen in front; null when no screen is. */
	public static AlertDialog showConfirmDialog(final ConfirmDialogInfo info) {
		Activity activity = AstApp.getCurrentActivity();
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(info.title).setMessage(info.content != null ? info.content : info.message)
				.setCancelable(info.cancelable).setOnCancelListener(d -> info.onCancell())
				.setPositiveButton(info.rightBtnText != null ? info.rightBtnText : info.rightButtonText != null ? info.rightButtonText : info.confirmText, (d, which) -> info.onRightBtnClick());
		String left = info.leftBtnText != null ? info.leftBtnText : info.leftButtonText != null ? info.leftButtonText : info.cancelText;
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
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(info.title).setMessage(info.content != null ? info.content : info.message)
				.setCancelable(info.cancelable).setOnCancelListener(d -> info.onCancell())
				.setPositiveButton(info.rightBtnText != null ? info.rightBtnText : info.rightButtonText != null ? info.rightButtonText : info.confirmText, (d, which) -> info.onRightBtnClick());
		String left = info.leftBtnText != null ? info.leftBtnText : info.leftButtonText != null ? info.leftButtonText : info.cancelText;
		if (left != null) {
			b.setNegativeButton(left, (d, which) -> info.onLeftBtnClick());
		}
		AlertDialog dialog = b.create();
		dialog.setCanceledOnTouchOutside(info.canceledOnTouchOutside);
		return dialog;
	}
}
