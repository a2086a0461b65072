/*
 * Holder for a normal row, stored as its tag: item view and action button.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import android.widget.Button;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.NormalAppItemView;

final class NormalItemHolder {
	
	public NormalAppItemView itemView ; 
	
	public Button button ; 

}
