/*
 * Holds a row's topic view or app view, plus its action button.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.widget.Button;

final class ViewHolder {
    public TopicItem topicItemView;
    public NormalAppItemView appItemView;
    public Button actionButton;
}
