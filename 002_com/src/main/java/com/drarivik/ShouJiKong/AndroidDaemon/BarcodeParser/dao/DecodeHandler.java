/*
 * Decodes camera preview frames on the thread whose looper it is bound to and reports each outcome
 * to the capture activity's handler. A decode message carries the frame bytes, with width in arg1
 * and height in arg2. The frame is rotated a quarter turn, cropped through the camera manager into
 * a luminance source, binarized and passed to one shared zxing reader. Success posts
 * decode_succeeded with the result and a bitmap of the scanned area, while a failed decode posts
 * decode_failed. A quit message stops the looper.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera.CameraManager;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera.PlanarYUVLuminanceSource;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.CaptureActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.R;

import java.util.Hashtable;

final class DecodeHandler extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();
    /**
     * One reader serves every frame: its hints are set once in the constructor, and reset() after
     * each attempt clears its per-decode state.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final CaptureActivity activity;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        this.reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message != null) {
            switch (message.what) {
                case R.id.decode:
                    Object data = message.obj;
                    // A frame without data or with a non-positive size is dropped, and no reply is
                    // sent to the activity.
                    if (data == null || message.arg1 <= 0 || message.arg2 <= 0) {
                        Logger.debug(TAG, "decode message error!");
                        return;
                    } else {
                        decode((byte[]) data, message.arg1, message.arg2);
                        return;
                    }
                case R.id.quit: {
                    // Quitting this thread's looper ends its message loop, so no later decode
                    // messages are handled.
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    return;
                }
                default:
                    Logger.debug(TAG, "decode message'what error!");
                    return;
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        // Same length as the input; only the indices the loop reaches are filled, and the rest
        // stay zero.
        byte[] rotatedData = new byte[data.length];
        int i = 0;
        // rotate the frame by 90 degrees, stopping at the first index out of range
        rotate:
        while (i < height) {
            for (int j = 0; j < width; j++) {
                // Pixel (row i, column j) moves to row j, column height-1-i of an image that is
                // height pixels wide, which is a clockwise quarter turn. With width 4 and height
                // 3, index 0 goes to 2, and index 3 (row 0, column 3) goes to 3*3+2=11.
                if ((j * height + height - i - 1 >= data.length) || (i * width + j >= data.length)) {
                    break rotate;
                }
                rotatedData[(j * height + height - i - 1)] = data[(i * width + j)];
            }
            i++;
        }
        // Width and height are swapped because the rotated image is height pixels wide; a null
        // source is reported as a failure.
        PlanarYUVLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width);
        if (source == null) {
            Message message = Message.obtain(this.activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
            return;
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Object result = null;
        try {
            Result rawResult = this.reader.decodeWithState(bitmap);
            result = rawResult;
        } catch (ReaderException | OutOfMemoryError re) {
            // no barcode found in this frame
        } finally {
            // Runs whether or not decoding threw, so the next frame starts from a clean reader.
            this.reader.reset();
        }
        if (result != null) {
            long end = System.currentTimeMillis();
            Logger.debug(TAG, "Found barcode (" + (end - start) + " ms):\n" + ((Result) result).toString());
            Message message = Message.obtain(this.activity.getHandler(), R.id.decode_succeeded, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", source.toBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(this.activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }
}
