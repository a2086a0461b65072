package com.drarivik.ShouJiKong.AndroidDaemon;

/** Attribute sets of the drawn lines of the com.tencent.assistant screens (res/values/tencent_attrs.xml). */
public final class ScrollViewAttrs {
	/** Dash line view: 0 line colour, 1 stroke width, 2 spacing. */
	public static final int[] DASH_LINE_STYLEABLE = R.styleable.TTDashLineView;
	/** Blinking eyes view: 0 open eyes, 1 closed eyes, 2 background, 3 open time, 4 blink time, 5 start mode. */
	public static final int[] BLINK_EYES_STYLEABLE = R.styleable.BlinkEyesView;

	/**
	 * Holds only constants; it is never instantiated.
	 */
	private ScrollViewAttrs() {
	}
}
