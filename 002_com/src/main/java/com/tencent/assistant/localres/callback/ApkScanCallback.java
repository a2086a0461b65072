package com.tencent.assistant.localres.callback;

import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.List;

/** Told of a scan for package files: each file found (with all found so far), and the end. */
public interface ApkScanCallback {

	/**
	 * found holds every file found so far, this one included.
	 */
	void onApkFound(LocalApkInfo apk, List<LocalApkInfo> found);

	void onScanFinished(List<LocalApkInfo> found);
}
