/*
 * Single-method callback signalling that an app list has changed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

public interface AppListChangeListener {

    public void onChanged();
}
