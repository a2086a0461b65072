package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;

import java.util.ArrayList;

/**
 * Cancel handler for the download confirm dialog. It queues the items as pending downloads and
 * shows a toast.
 */
final class DialogUtil$10 implements View.OnClickListener {
	final Dialog dialog;
	final Activity activity;
	final Object data;
	final InstallListener downloadListener;
	final AnimationEndListener callback;

	DialogUtil$10(Dialog dialog, Activity activity, Object data, InstallListener downloadListener, AnimationEndListener callback) {
		this.dialog = dialog;
		this.activity = activity;
		this.data = data;
		this.downloadListener = downloadListener;
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		// The single-item message is the default. A list replaces it with one that includes the
		// item count.
		String toastMsg = this.activity.getString(R.string.app_dialog_cancel_tip2);
		if(this.data instanceof ArrayList) {
			ArrayList datas = (ArrayList)this.data;
			toastMsg = this.activity.getString(R.string.app_dialog_cancel_tip, new Object[]{Integer.valueOf(datas.size())});
			// Only the list path notifies downloadListener. A single bean is queued without
			// telling it.
			AppDownloadManager.getInstance().enqueueBeans(datas, true);
			if(this.downloadListener != null) {
				this.downloadListener.onStartDownload(null, null, null, callback);
			}
		} else if(this.data instanceof ListAppBean) {
			AppDownloadManager.getInstance().enqueueBean((ListAppBean)this.data, true);
		}

		Toast.makeText(this.activity, toastMsg, Toast.LENGTH_SHORT).show();
	}
}
