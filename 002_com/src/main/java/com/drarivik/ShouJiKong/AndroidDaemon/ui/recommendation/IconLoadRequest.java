/*
 * Holds the fragment, target icon view, task record and request key for one icon load; it has no
 * behavior, and every field except owner can be reassigned.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TaskRecord;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class IconLoadRequest {
    TaskRecord bean;
    AppIconImageView iconView;
    final RecommendationFragment owner;

    String requestKey;

    public IconLoadRequest(RecommendationFragment fragment, AppIconImageView iconView, TaskRecord bean, String requestKey) {
        this.owner = fragment;
        this.iconView = iconView;
        this.bean = bean;
        this.requestKey = requestKey;
    }
}
