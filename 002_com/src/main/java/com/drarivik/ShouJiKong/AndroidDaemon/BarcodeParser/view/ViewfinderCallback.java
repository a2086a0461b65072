/*
 * Forwards each candidate point the ZXing decoder reports to the ViewfinderView given at
 * construction, which collects the points and draws them on its next frame.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderCallback implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public ViewfinderCallback(ViewfinderView viewfinder) {
        this.viewfinderView = viewfinder;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point) {
        this.viewfinderView.addPossibleResultPoint(point);
    }
}
