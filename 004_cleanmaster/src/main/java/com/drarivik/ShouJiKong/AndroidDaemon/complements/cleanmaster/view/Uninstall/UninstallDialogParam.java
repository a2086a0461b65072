/*
 * Plain holder that pairs an uninstall button with the data object it acts on.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.widget.Button;

public class UninstallDialogParam {
	
	
	/**  卸载按钮实例*/
	public Button uninstallBtn;
	
	/**  与卸载按钮对应的数据对象*/
	public Object appBean;

}
