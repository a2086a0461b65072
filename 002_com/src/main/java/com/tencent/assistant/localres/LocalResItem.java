package com.tencent.assistant.localres;

import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;

/** A file received over the Wi-Fi transfer: state 0 while it comes in, 1 when it is complete. */
public class LocalResItem {
	public String id;
	public String name;
	public String type;
	public String extension;
	public String path;
	public TXImageViewType imageType;
	public long totalSize;
	public long doneSize;
	public long modifiedTime;
	public int state;
}
