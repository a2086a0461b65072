package com.tencent.assistant.component.txscrollview;

import android.content.Context;

/** Makes the loading layout of a refreshable list; a null answer leaves the list its own. */
public interface ITXRefreshListLoadingLayoutCreateCallBack {
	TXLoadingLayoutBase createLoadingLayout(Context context, TXScrollViewBase.ScrollMode scrollMode);
}
