/*
 * Bundles a Button reference with an int type that starts at 1, as public mutable fields.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.params;

import android.widget.Button;

public class UpgradeAllDialogParam {
    public Button onekey;
    public int type = 1;
}
