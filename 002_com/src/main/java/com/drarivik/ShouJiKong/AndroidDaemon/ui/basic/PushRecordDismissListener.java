/*
 * When the push notice dialog closes, clears the manager's showing flag and sets the static
 * isShowDialog back to true, so showNoticeDialog may open another.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.DialogInterface;

final class PushRecordDismissListener implements DialogInterface.OnDismissListener {

    final PushRecordManager manager  ;

     PushRecordDismissListener(PushRecordManager pushrecordmanager){
        manager  = pushrecordmanager ;
    }

    public final void onDismiss(DialogInterface dialogInterface)
    {
        manager.dialogShowing = false ;
        PushRecordManager.isShowDialog = true ;
    }
}
