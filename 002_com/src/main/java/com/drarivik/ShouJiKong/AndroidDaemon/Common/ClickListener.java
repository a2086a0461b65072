/*
 * Callback for a dialog button click, passing the button, attached data and an index.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

public interface ClickListener {
    
    public abstract void onDialogClick(DialogUtil.ClickButton button, Object data, int index);

}
