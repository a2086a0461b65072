/*
 * Base list adapter that reads thumbnails from the shared ThumbnailCache and remembers each key it
 * could not serve, so that a later image message can fill the matching view. loadThumbnail records
 * misses in pendingRequests. handleImageMessage acts only on keys recorded there, removes each
 * one, and looks under hostView for the view tagged with that key. hostView must be set before any
 * image message arrives. The BaseAdapter methods here return zero counts and null items and views.
 */
package com.tencent.assistant.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.event.listener.UIEventListener2;
import com.tencent.assistant.thumbnailCache.ThumbnailCache;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;

import java.util.HashMap;

public abstract class AbstractImageLoadAdapter extends BaseAdapter implements UIEventListener2 {
	
	/**
	 * key --> cacheKey, value --> 传给缩略图缓存的int参数
	 */
	private HashMap pendingRequests = new HashMap();
	public View hostView;

	@Override
	public void handleImageMessage(Message msg) {
		ThumbnailRequest request = (ThumbnailRequest) msg.obj;
		
		//显示缩略图
		if (pendingRequests.containsKey(request.getKey())) {
			pendingRequests.remove(request.getKey());
			View v = hostView.findViewWithTag(request.getKey());
			if (v == null) {
				// No view under hostView carries this key as its tag, so the whole list is asked
				// to redraw instead.
				notifyDataSetChanged();
			}
			else if (v instanceof ImageView) {
				ImageView imageView = (ImageView)v;
				switch (msg.what) {
				// Only code 3001 draws the bitmap. Any other code skips straight to the redraw
				// below.
				case 3001: {
					if (imageView != null) {
						Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(request.getKey(), 1, null);
						if (bitmap != null && imageView != null) {
							// A null tag casts to null and fails the identity check, so the bitmap
							// goes to the image rather than the background.
							if ((Boolean) imageView.getTag(R.id.tag_setbackground) == Boolean.TRUE) {
								imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
							else {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				}
					break;
				}
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	/**
	 * 从缓存取缩略图; 取不到时记下该请求并返回null
	 */
	public Bitmap loadThumbnail(String imgUrl, Integer refId) {
		Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(imgUrl, refId, null);
		// A recycled bitmap is treated like a miss, so callers get null rather than an unusable
		// bitmap.
		if (bitmap == null || bitmap.isRecycled()) {
			if (!pendingRequests.containsKey(imgUrl)) {
				pendingRequests.put(imgUrl, refId);
			}
			bitmap = null;
		}
		return bitmap;
	}

}
