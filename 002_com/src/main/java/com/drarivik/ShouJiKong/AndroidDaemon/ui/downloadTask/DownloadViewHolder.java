/*
 * Holds a row's DownloadItemView, stored in the view tag for reuse.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

public final class DownloadViewHolder {
	DownloadItemView itemView;
	
}
