package com.tencent.assistant.component.txscrollview;

import android.graphics.Bitmap;

/** Told when a picture view has its picture. */
public interface ITXImageViewListener {
	void onImageLoadFinish(TXImageView view, Bitmap bitmap);
}
