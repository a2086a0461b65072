/*
 * Callback that receives two filter choices: official-only and no-ad-only.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

public interface ResultCallback {
	
	public abstract void onFiltersChosen(boolean officialOnly, boolean noAdOnly);

}
