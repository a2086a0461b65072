/*
 * Click listener for tag header names, holding the adapter that created it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.view.View;

final class NormalAppAdapterClickListener implements View.OnClickListener {
	final NormalAppAdapter adapter;

	NormalAppAdapterClickListener(NormalAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		
	}
}
