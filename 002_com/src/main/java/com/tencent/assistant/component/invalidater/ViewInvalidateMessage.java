package com.tencent.assistant.component.invalidater;

/** An update of a view: what changed, its data, and who applies it (or the invalidater itself). */
public class ViewInvalidateMessage {
	/**
	 * The sender picks the code; ImageHandler sends picture updates as 0.
	 */
	public int what;
	public Object params;
	/**
	 * May be null, as the one-argument constructor leaves it.
	 */
	public ViewInvalidateMessageHandler callback;

	public ViewInvalidateMessage(int what) {
		this.what = what;
	}

	public ViewInvalidateMessage(int what, Object params, ViewInvalidateMessageHandler callback) {
		this.what = what;
		this.params = params;
		this.callback = callback;
	}

	/** The code of the answer the message carries (0 when it came). */
	public int result;
}
