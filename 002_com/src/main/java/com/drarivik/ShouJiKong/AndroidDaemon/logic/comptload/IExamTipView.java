/*
 * Contract for an exam tip view: configure its header and supply its tip.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IExamTip;

public interface IExamTipView
{
    public void configExamHeaderView();
    
    public IExamTip getExamTip();
}
