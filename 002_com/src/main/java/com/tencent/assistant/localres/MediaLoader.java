package com.tencent.assistant.localres;

import com.qq.AppService.AstApp;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The files received over the Wi-Fi transfer, in its receive folder, newest first: those of the
 * last week are the loaded items, the others the older items.
 */
public class MediaLoader extends LocalResLoader {
	/**
	 * A week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. The 7L keeps the product in long
	 * arithmetic.
	 */
	private static final long WEEK = 7L * 24 * 3600 * 1000;
	private ArrayList<LocalResItem> olderItems = new ArrayList<LocalResItem>();

	/** The folder the Wi-Fi transfer writes the files it receives to. */
	public static File getReceiveDir() {
		File base = AstApp.getInstance().getExternalFilesDir(null);
		// The external files folder is null when that storage is not available. The internal files
		// folder is then used instead.
		File dir = new File(base != null ? base : AstApp.getInstance().getFilesDir(), "wifitransfer");
		// The folder is created on every call, so callers can list it or write into it without
		// checking first. An existing folder is left as it is.
		dir.mkdirs();
		return dir;
	}

	/** The lower-case extension of a file name without the dot, "" when it has none. */
	public static String getExtension(String name) {
		// The last dot counts, so "a.tar.gz" gives "gz" and "a." gives "". Locale.ROOT keeps the
		// lower-casing independent of the phone's language.
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/** How a file of this extension is pictured. */
	public static TXImageViewType getImageType(String extension) {
		List<String> images = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
		List<String> audio = Arrays.asList("m4a", "mp3", "mid", "xmf", "ogg", "wav");
		if (images.contains(extension)) {
			return TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL;
		} else if (audio.contains(extension)) {
			return TXImageViewType.LOCAL_AUDIO_COVER;
		} else if ("3gp".equals(extension) || "mp4".equals(extension)) {
			return TXImageViewType.LOCAL_VIDEO_THUMBNAIL;
		} else if ("apk".equals(extension)) {
			return TXImageViewType.UNINSTALL_APK_ICON;
		}
		return TXImageViewType.UNKNOWN_IMAGE_TYPE;
	}

	@Override
	protected ArrayList load() {
		File[] files = getReceiveDir().listFiles();
		ArrayList<LocalResItem> recent = new ArrayList<LocalResItem>();
		ArrayList<LocalResItem> older = new ArrayList<LocalResItem>();
		if (files != null) {
			// Sorting newest first before the split leaves both lists in that order.
			Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
			long now = System.currentTimeMillis();
			for (File f : files) {
				if (!f.isFile()) {
					continue;
				}
				LocalResItem item = new LocalResItem();
				item.id = f.getAbsolutePath();
				item.path = item.id;
				item.name = f.getName();
				item.extension = getExtension(item.name);
				item.type = item.extension;
				item.imageType = getImageType(item.extension);
				item.totalSize = f.length();
				item.doneSize = item.totalSize;
				item.modifiedTime = f.lastModified();
				// State 1 marks a fully received file, which deleteItems leaves alone.
				item.state = 1;
				(now - item.modifiedTime < WEEK ? recent : older).add(item);
			}
		}
		// The older list is filled locally and swapped in whole, so getOlderItems never returns a
		// half-filled list.
		synchronized (this) {
			olderItems = older;
		}
		return recent;
	}

	public synchronized ArrayList<LocalResItem> getOlderItems() {
		return olderItems;
	}

	/** Deletes the part-received files of these items (state other than 1): they cannot be resumed. */
	public void deleteItems(List<LocalResItem> items) {
		// The loop works on a copy, so the caller's list may change while files are deleted.
		for (LocalResItem item : new ArrayList<LocalResItem>(items)) {
			if (item.state != 1 && item.path != null) {
				new File(item.path).delete();
			}
		}
	}
}
