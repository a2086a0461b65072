/*
 * Holder for row 0: action button and top item view.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import android.view.View;

final class TopItemHolder {
	
	public View itemView ; 
	
	public PushListTemplateTopItemView topItem ; 

}
