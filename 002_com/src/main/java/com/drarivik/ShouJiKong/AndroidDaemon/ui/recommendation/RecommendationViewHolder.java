/*
 * Caches one list row's views as its tag, so getView rebinds recycled rows without lookups.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.widget.Button;
import android.widget.TextView;

public final class RecommendationViewHolder {
	public RecommendationNormalAppItemView itemView;
	public Button button;
	public TextView titleView;
}
