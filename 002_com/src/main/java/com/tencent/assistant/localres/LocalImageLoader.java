package com.tencent.assistant.localres;

import android.database.Cursor;
import android.provider.MediaStore;

import com.qq.AppService.AstApp;
import com.tencent.assistant.localres.model.LocalImageInfo;

import java.util.ArrayList;

/** The pictures of the phone's media store, newest first. */
public class LocalImageLoader extends LocalResLoader {

	@Override
	protected ArrayList load() {
		ArrayList<LocalImageInfo> items = new ArrayList<LocalImageInfo>();
		Cursor c = AstApp.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED},
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					LocalImageInfo info = new LocalImageInfo();
					// The indexes follow the projection order above.
					info.id = c.getInt(0);
					info.filePath = c.getString(1);
					info.name = c.getString(2);
					info.size = c.getLong(3);
					// DATE_MODIFIED is in seconds; times 1000 gives milliseconds, e.g. 1700000000
					// becomes 1700000000000.
					info.modifiedTime = c.getLong(4) * 1000;
					items.add(info);
				}
			} finally {
				c.close();
			}
		}
		return items;
	}
}
