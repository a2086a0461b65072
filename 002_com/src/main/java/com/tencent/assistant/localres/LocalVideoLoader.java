package com.tencent.assistant.localres;

import android.database.Cursor;
import android.provider.MediaStore;

import com.qq.AppService.AstApp;
import com.tencent.assistant.localres.model.LocalVideoInfo;

import java.util.ArrayList;

/** The videos of the phone's media store, newest first. */
public class LocalVideoLoader extends LocalResLoader {

	@Override
	protected ArrayList load() {
		ArrayList<LocalVideoInfo> items = new ArrayList<LocalVideoInfo>();
		Cursor c = AstApp.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
						MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					LocalVideoInfo info = new LocalVideoInfo();
					// The indexes follow the projection order above.
					info.path = c.getString(0);
					// The video's own path serves as its thumbnail path.
					info.thumbnailPath = info.path;
					info.title = c.getString(1);
					info.mimeType = c.getString(2);
					// Every video read here gets sourceType 1.
					info.sourceType = 1;
					info.extension = MediaLoader.getExtension(info.path);
					info.duration = c.getLong(3);
					info.size = c.getLong(4);
					items.add(info);
				}
			} finally {
				c.close();
			}
		}
		return items;
	}
}
