package com.drarivik.ShouJiKong.AndroidDaemon;

/** Attribute sets of the custom views of the com.tencent.assistant screens (res/values/tencent_attrs.xml). */
public final class Styleable {
	/** Picture view: 0 url, 1 image type, 2 round mode. */
	public static final int[] TX_IMAGE_VIEW = R.styleable.TXImageView;
	/** Dividing line: 0 vertical. */
	public static final int[] DIVIDE_LINE = R.styleable.DivideLine;

	/**
	 * Holds only constants; it is never instantiated.
	 */
	private Styleable() {
	}
}
