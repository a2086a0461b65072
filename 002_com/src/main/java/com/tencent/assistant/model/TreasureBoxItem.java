package com.tencent.assistant.model;

import com.tencent.assistant.protocol.jce.AutoDownloadInfo;

/** A row of the treasure box: an auto-downloaded package, whether the user saw it, whether it installs now, whether it is hidden. */
public class TreasureBoxItem {
	public AutoDownloadInfo info;
	/**
	 * A new row has all three flags false and info null.
	 */
	public boolean exposed;
	public boolean installing;
	public boolean hidden;
}
