/*
 * Receives the index of the option picked in RecommendPopup, from 0 to 3.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

public interface RecommendPopupListener
{

    public abstract void onOptionSelected(int i);
}
