package com.drarivik.ShouJiKong.AndroidDaemon.Common;

/**
 * Receives the pressed dialog button with a message object and an id.
 */
public interface ClickListener {
    
    public abstract void onClick2(DialogUtil.ClickButton button, Object msg, int id);

}
