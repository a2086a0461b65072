/*
 * Closes the given activity through the activity navigator when a dialog is cancelled, when a
 * dialog button is clicked, or when it is run as a task, as the inactivity timer does.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import android.app.Activity;
import android.content.DialogInterface;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

public final class ExitAction implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {
    private final Activity activity;

    public ExitAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        run();
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        run();
    }

    @Override
    public final void run() {
        ActivityNavigator.getInstance().closeActivity(1, this.activity);
    }
}
