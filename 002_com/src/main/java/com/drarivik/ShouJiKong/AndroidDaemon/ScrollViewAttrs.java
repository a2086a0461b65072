package com.drarivik.ShouJiKong.AndroidDaemon;

/** Attribute sets of the drawn lines of the com.tencent.assistant screens (res/values/tencent_attrs.xml). */
public final class ScrollViewAttrs {
	/** Dash line view: 0 line colour, 1 stroke width, 2 spacing. */
	public static final int[] DASH_LINE_STYLEABLE = R.styleable.TTDashLineView;

	private ScrollViewAttrs() {
	}
}
