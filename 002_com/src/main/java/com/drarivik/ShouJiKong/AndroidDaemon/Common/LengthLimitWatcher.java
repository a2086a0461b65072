/*
 * Caps an EditText's text at 500 characters by trimming the excess after each change, and shows
 * the remaining count in counterView when one is set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public final class LengthLimitWatcher implements TextWatcher {

	int maxLength;
	CharSequence previousText;
	TextView counterView = null;
	EditText editText = null;
	
	public void afterTextChanged(Editable editable) {
		// A paste reaching 520 characters loses positions 500 to 519. The delete notifies the
		// watcher again, but the length is then 500, so nothing more is removed.
		int newLength = editable.length();
		if(newLength > maxLength)
			editable.delete(maxLength, newLength);	
	}
	
	public void beforeTextChanged(CharSequence value, 
								  int start, 
								  int count, 
								  int after) {
		previousText = value;
	}
	
	public void onTextChanged(CharSequence value, 
							  int start, 
							  int before, 
							  int count) {
		if(counterView != null)
			counterView.setText(maxLength - value.length() + "");
	}

	public LengthLimitWatcher(EditText editText) {
		this.editText = editText;
		this.maxLength = 500;
		counterView = null;
	}

}
