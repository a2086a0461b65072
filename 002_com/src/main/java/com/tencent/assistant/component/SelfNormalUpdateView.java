/*
 * Shows an optional self-update prompt, filled from the update manager's current info, with ignore
 * and update buttons. Either button cancels the manager's normal-update handler and then tells the
 * UpdateListener to close. The update button also starts a normal update before closing. The
 * ignore button saves the offered version code under update_newest_versioncode.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.manager.SelfUpdateManager;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.TimeUtil;

public class SelfNormalUpdateView extends RelativeLayout {

	public AstApp app;
	public SelfUpdateManager.SelfUpdateInfo updateInfo;
	private View rootView;
	private TextView versionNameText;
	private TextView versionTimeText;
	private TextView versionSizeText;
	private TextView versionFeatureText;
	private Button ignoreButton;
	private Button updateButton;
	private SelfNormalUpdateView.UpdateListener updateListener;

	public SelfNormalUpdateView(Context context) {
		this(context, null);
	}

	public SelfNormalUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = AstApp.getInstance();
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selfupdate_normal, this);
		versionNameText = (TextView) rootView.findViewById(R.id.msg_versionname);
		versionTimeText = (TextView) rootView.findViewById(R.id.msg_versiontime);
		versionSizeText = (TextView) rootView.findViewById(R.id.msg_versionsize);
		versionFeatureText = (TextView) rootView.findViewById(R.id.msg_versionfeature);
		ignoreButton = (Button) rootView.findViewById(R.id.btn_ignore);
		updateButton = (Button) rootView.findViewById(R.id.btn_update);
	}

	/**
	 * Returns without binding anything, including the button handlers, when the manager has no
	 * update info. Because ignoreVersion reads updateInfo.versionCode, the buttons are wired only
	 * once updateInfo is set.
	 */
	public void bindUpdateInfo() {

		updateInfo = SelfUpdateManager.getInstance().getUpdateInfo();
		if (updateInfo == null) {
			return;
		}
		if (!TextUtils.isEmpty(updateInfo.versionName)) {
			versionNameText.setText(String.format(getResources().getString(R.string.dialog_update_versionname), updateInfo.versionName));
		}
		if (updateInfo.updateTime > 0) {
			String timeFormatStr = TimeUtil.formatTime(Long.valueOf(updateInfo.updateTime));
			versionTimeText.setText(String.format(getResources().getString(R.string.dialog_update_time), timeFormatStr));
		}
		// A patch for this version code shows the manager's patch size text in place of the full
		// file size. The full size appears only when there is no patch and the size is positive.
		boolean hasPatch = SelfUpdateManager.getInstance().hasPatch(updateInfo.versionCode);
		if (hasPatch) {
			String tmpString = SelfUpdateManager.getInstance().getPatchSizeText();
			if (!TextUtils.isEmpty(tmpString)) {
				versionSizeText.setText(tmpString);
			}
		} else if (updateInfo.getFileSize() > 0) {
			versionSizeText.setText(String.format(getResources().getString(R.string.dialog_update_size), FileSizeUtils.formatSize(
					updateInfo.getFileSize())));
		}
		if (!TextUtils.isEmpty(updateInfo.newFeature)) {
			versionFeatureText.setText(String.format(getResources().getString(R.string.dialog_update_feature), updateInfo.newFeature));
		}
		ignoreButton.setOnClickListener(new NormalUpdateIgnoreListener(this));
		updateButton.setOnClickListener(new NormalUpdateConfirmListener(this));
	}

	public void setUpdateListener(SelfNormalUpdateView.UpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Saves the offered version code, cancels the normal handler and closes the dialog. Having a
	 * listener is optional here.
	 */
	final void ignoreVersion() {
		AppConfig.getInstance().set("update_newest_versioncode", Integer.valueOf(updateInfo.versionCode));
		SelfUpdateManager.getInstance().getNormalHandler().cancel();
		if (updateListener != null) {
			updateListener.onClose();
		}

	}

	/**
	 * Cancels the normal handler before starting the update, then closes the dialog through the
	 * listener, if one is set.
	 */
	final void confirmUpdate() {
		SelfUpdateManager.getInstance().getNormalHandler().cancel();
		startNormalUpdate();
		notifyListener();
	}

	private void startNormalUpdate() {
		SelfUpdateManager.getInstance().startUpdate(SelfUpdateManager.SelfUpdateType.NORMAL);
	}

	protected void notifyListener() {
		if (updateListener != null) {
			updateListener.onClose();
		}
	}

	public void onShown() {
	}

	public void onHidden() {
	}

	/** Told when the update dialog is done with. */
	public interface UpdateListener {
		void onClose();
	}

}
