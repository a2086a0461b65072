/*
 * Row holder: app rows use itemView and downloadButton, tag header rows only nameText.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import android.widget.Button;
import android.widget.TextView;

public final class NormalAppViewHolder
{
	public Button downloadButton;
	public NormalAppItemView itemView;
	public TextView nameText;
}
