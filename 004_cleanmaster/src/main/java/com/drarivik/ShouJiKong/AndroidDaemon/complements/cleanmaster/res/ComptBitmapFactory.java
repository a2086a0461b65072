package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * BitmapFactory.decodeResourceStream for an image file of the plug-in's res folder, whose density
 * is the one of the drawable-DPI folder it was found in.
 */
public class ComptBitmapFactory {

	public static Bitmap decodeResourceStream(Resources res, int density, InputStream is, Rect pad,
			BitmapFactory.Options opts) {
		TypedValue value = new TypedValue();
		// Unless opts set their own densities, BitmapFactory scales from this one to the
		// display's: an image from a 240 folder on a 480 dpi screen comes out twice as large.
		value.density = density;
		return BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
	}
}
