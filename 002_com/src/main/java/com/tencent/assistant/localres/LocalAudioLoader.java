package com.tencent.assistant.localres;

import android.database.Cursor;
import android.provider.MediaStore;

import com.qq.AppService.AstApp;
import com.tencent.assistant.localres.model.LocalAudioInfo;

import java.util.ArrayList;

/** The songs of the phone's media store, by title. */
public class LocalAudioLoader extends LocalResLoader {

	@Override
	protected ArrayList load() {
		ArrayList<LocalAudioInfo> items = new ArrayList<LocalAudioInfo>();
		Cursor c = AstApp.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.SIZE},
				null, null, MediaStore.Audio.Media.TITLE);
		// query can return null; that gives an empty list, which deliver reports as empty data.
		if (c != null) {
			try {
				while (c.moveToNext()) {
					LocalAudioInfo info = new LocalAudioInfo();
					// The indexes follow the projection order above; changing one needs the other.
					info.path = c.getString(0);
					info.title = c.getString(1);
					info.author = c.getString(2);
					info.album = c.getString(3);
					info.albumId = c.getLong(4);
					info.duration = c.getLong(5);
					info.size = c.getLong(6);
					items.add(info);
				}
			} finally {
				// Closed even when a read throws.
				c.close();
			}
		}
		return items;
	}
}
