/*
 * Caches per-row views for RecommendationAdapter: the action button, the item view and two panels;
 * the byte overload only forwards to the private constructor.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.view.View;
import android.widget.Button;

final class ViewHolder {
    final RecommendationAdapter adapter;

    Button actionButton;
    NeedAppItemView itemView;
    View topView;
    View bottomView;

    private ViewHolder(RecommendationAdapter owner) {
        this.adapter = owner;
    }

    ViewHolder(RecommendationAdapter owner, byte ignored) {
        this(owner);
    }
}
