/*
 * Runs a looper on its own thread and hosts a DecodeHandler there, keeping frame decoding off the
 * caller's thread. The constructor builds the zxing hints: the requested formats, or the primary,
 * secondary and additional sets when none are given, plus an optional character set and the result
 * point callback. Callers start the thread, then call getHandler, which blocks until run has
 * created the handler.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final CaptureActivity activity;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerReady;

    DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {
        this.activity = activity;
        this.handlerReady = new CountDownLatch(1);
        this.hints = new Hashtable<DecodeHintType, Object>(3);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormats.PRIMARY_FORMATS);
            decodeFormats.addAll(DecodeFormats.SECONDARY_FORMATS);
            decodeFormats.addAll(DecodeFormats.ADDITIONAL_FORMATS);
        }
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    final Handler getHandler() {
        // Waits for run() to count down; if interrupted, it returns whatever handler is set, which
        // may still be null.
        try {
            this.handlerReady.await();
        } catch (InterruptedException ie) {
        }
        return this.handler;
    }

    @Override
    public final void run() {
        // The looper must exist before the handler is built, since a Handler binds to the current
        // thread's looper.
        Looper.prepare();
        this.handler = new DecodeHandler(this.activity, this.hints);
        // The latch is released only after the field is assigned, so a waiting getHandler sees the
        // handler.
        this.handlerReady.countDown();
        Looper.loop();
    }
}
