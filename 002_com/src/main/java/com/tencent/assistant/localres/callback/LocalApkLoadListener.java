package com.tencent.assistant.localres.callback;

import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.List;

/** Told when the installed apps have been read. */
public interface LocalApkLoadListener {

	/**
	 * Called once the reading of the installed apps has finished.
	 */
	void onLocalApkLoaded(List<LocalApkInfo> apps);
}
