package com.tencent.assistant.model.smartcard;

import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.manager.SelfUpdateManager;

/** A card offering the update of this app: the update found and the installed package. */
public class SelfUpdateCardModel extends CardData {
	public String description;
	public SelfUpdateManager.SelfUpdateInfo selfUpdateInfo;
	/**
	 * The description, the update and the installed package all start null until set.
	 */
	public LocalApkInfo localApkInfo;
}
