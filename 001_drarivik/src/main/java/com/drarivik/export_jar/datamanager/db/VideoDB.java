/*
 * Reads the MediaStore video table and turns its rows into VideoInfo, BaseQueue and AlbumInfo
 * objects for the rest of the app. Each query goes through MediaUtil.querySafely, reads columns by
 * name, passes the date through getDateSeconds, and looks up a cached thumbnail path for the row.
 * The static methods only read data. The instance methods, reached through the getInstance
 * singleton, also collect rows that have no thumbnail and pass them to one shared
 * ThumbnailFactory2 through createMissingThumbs. Every query closes its cursor in a finally block,
 * and most of them log exceptions and return whatever they built so far.
 */
package com.drarivik.export_jar.datamanager.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.VideoDbManager;
import com.drarivik.export_jar.framework.file.BaseQueue;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.ThumbnailFactory2;
import com.drarivik.export_jar.media.ThumbnailManager;
import com.drarivik.export_jar.media.bean.AlbumInfo;
import com.drarivik.export_jar.media.bean.VideoInfo;

import java.util.ArrayList;
import java.util.Vector;

public final class VideoDB {

	/**
	 * These point to the platform's video tables. The static methods in this class query only the
	 * external URI; getVideoInfoByUri lets the caller pick the table.
	 */
	public static final Uri externalContentUri;
	public static final Uri internalContentUri;
	private static final Uri externalThumbnailsUri;

	/**
	 * The album query reads the count(*) column back by its alias "count". Rows are grouped by
	 * bucket, so bucket_display_name and _data come from one row of each group.
	 */
	private static final String[] albumProjection;

	/**
	 * This is created lazily by getInstance. The thumbnail worker is held per instance, so calls
	 * that go through this single object share one worker.
	 */
	private static VideoDB instance;

	/**
	 * Remains null until createMissingThumbs first runs. After that it is replaced only when the
	 * previous worker no longer reports itself alive.
	 */
	private ThumbnailFactory2 thumbCreator;

	private VideoDB() {
		thumbCreator = null;
	}

	/**
	 * Counts every row in the external video table by passing an empty selection. It returns 0
	 * when the cursor is null or the query throws, so a failure looks the same as an empty
	 * library.
	 */
	public static int getVideoCount(final Context context) {
		int num = 0;
		Cursor csr = null;
		try {
			csr = MediaUtil.querySafely(context, externalContentUri, null, "",
					null, null);
			if (csr != null) {
				num = csr.getCount();
			}
		} catch (final Exception e) {
			num = 0;
		} finally {
			if (csr != null) {
				csr.close();
			}
		}
		return num;
	}

	static {
		instance = null;
		externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		internalContentUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		externalThumbnailsUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		albumProjection = (new String[] {
				"count(*) as count ", "bucket_id",
				"bucket_display_name", "_data"
		});
	}

	/**
	 * Returns a date in seconds. It uses date_modified first, then date_added, and if both are
	 * zero or negative it uses the current time. A value that comes within a factor of ten of the
	 * current time in milliseconds is treated as milliseconds. For example, with now at 1.7e12 ms,
	 * a stored 1.7e12 lies between 1.7e11 and 1.7e13 and becomes 1.7e9. A real seconds value of
	 * 1.7e9 is below 1.7e11 and is left unchanged.
	 */
	private static long getDateSeconds(final Cursor cursor, final int date_modified_index, final int date_added_index) {
		long date_value = cursor.getLong(date_modified_index);
		if (date_value <= 0) {
			date_value = cursor.getLong(date_added_index);
		}
		if (date_value <= 0) {
			date_value = System.currentTimeMillis() / 1000;
		}
		// Note: The date column is in seconds.  This code corrects for
		// the field if the value was stored in milliseconds.
		if (System.currentTimeMillis()/10 < date_value
				&& date_value < System.currentTimeMillis()*10) {
			date_value = (date_value / 1000);
		}
		return date_value;
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances, and so two separate
	 * thumbnail workers.
	 */
	public synchronized static VideoDB getInstance() {
		if (instance == null) {
			instance = new VideoDB();
		}
		return instance;
	}

	/**
	 * Looks up one external video by _id. If the selection matched several rows, the last one
	 * would win. It returns null when the context is null, when no row matches, or when the query
	 * fails. Unlike getVideoInfoByUri, it never queues thumbnail creation.
	 */
	public static VideoInfo getVideoInfo(final long id, final Context context) {
		VideoInfo info = null;
		Cursor csr = null;
		Vector<VideoInfo> NoThumbVideoList = null;

		if (context == null) {
			return info;
		}

		try {
			final String[] s = { Long.toString(id) };
			csr = MediaUtil.querySafely(context, externalContentUri, null, "_id=?", s, null);
			if (csr != null) {
				if (csr != null && csr.getCount() > 0) {
					NoThumbVideoList = new Vector<VideoInfo>();
					final int id_index = csr.getColumnIndex("_id");
					final int size_index = csr.getColumnIndex("_size");
					final int url_index = csr.getColumnIndex("_data");
					final int title_index = csr.getColumnIndex("title");
					final int mime_index = csr.getColumnIndex("mime_type");
					final int name_index = csr.getColumnIndex("_display_name");
					final int bucket_id_index = csr.getColumnIndex("bucket_id");
					final int bucket_name_index = csr.getColumnIndex("bucket_display_name");
					final int date_modified_index = csr.getColumnIndex("date_modified");
					final int date_added_index = csr.getColumnIndex("date_added");
					while (csr.moveToNext()) {
						info = new VideoInfo();
						info.setBucket_id(csr.getString(bucket_id_index));
						info.setBucket_name(csr.getString(bucket_name_index));
						info.setId(csr.getLong(id_index));
						info.setSize(csr.getLong(size_index));
						info.setDate_modified(getDateSeconds(csr, date_modified_index, date_added_index));
						info.setDisplay_name(csr.getString(name_index));
						info.setMime_type(csr.getString(mime_index));
						info.setTitle(csr.getString(title_index));
						info.setPath(csr.getString(url_index));

						// The thumbnail path stays unset when no cached thumbnail exists for this
						// id.
						final String thumbpath = ThumbnailManager.getThumbPath(info.getId());
						if (thumbpath != null) {
							info.setThumb_path(thumbpath);
						}
					}
				}
			}
		} catch (final Exception e) {
			Logger.error("VideoDB", e.toString());
		} finally {
			if (csr != null) {
				csr.close();
			}
		}
		return info;
	}

	/**
	 * idList_name is the selection string, and its ? placeholders are filled from id_list in
	 * order. Only id, bucket, path, date and thumbnail are filled in, which is enough for queue
	 * processing. The result is null only for a null context; otherwise it is a list, possibly
	 * empty.
	 */
	public static ArrayList<BaseQueue> queryVideoQueue(final String[] id_list, final String idList_name, final Context context) {
		ArrayList<BaseQueue> videolist = null;
		Cursor csr = null;

		if (context == null) {
			return videolist;
		}

		videolist = new ArrayList<BaseQueue>();

		try {
			csr = MediaUtil.querySafely(context, externalContentUri, null, idList_name, id_list, null);
			if (csr != null) {
				if (csr != null && csr.getCount() > 0) {
					final int id_index = csr.getColumnIndex("_id");
					final int url_index = csr.getColumnIndex("_data");
					final int date_modified_index = csr.getColumnIndex("date_modified");
					final int date_added_index = csr.getColumnIndex("date_added");
					final int bucket_id_index = csr.getColumnIndex("bucket_id");

					while (csr.moveToNext()) {
						final VideoInfo info = new VideoInfo();
						info.setId(csr.getLong(id_index));
						info.setBucket_id(csr.getString(bucket_id_index));
						info.setPath(csr.getString(url_index));
						info.setDate_modified(getDateSeconds(csr, date_modified_index, date_added_index));
						final String thumbpath = ThumbnailManager.getThumbPath(info.getId());
						if (thumbpath != null) {
							info.setThumb_path(thumbpath);
						}
						videolist.add(info);

					}
				}
			}
		} catch (final Exception e) {
			Logger.error("VideoDB", e.toString());
		} finally {
			if (csr != null) {
				csr.close();
			}
		}
		return videolist;

	}

	/**
	 * Synchronized on the singleton, so parallel queries enqueue into the same worker. A worker
	 * that has finished is replaced instead of reused. All items are enqueued before
	 * ensureStarted, so a freshly created worker begins with the full batch.
	 */
	private synchronized void createMissingThumbs(
			final Vector<VideoInfo> videoList, final Context context) {
		// If we're not already creating thumbnails in the background,
		// start doing that.
		if (thumbCreator == null || (thumbCreator != null && !thumbCreator.isAlive())) {
			thumbCreator = new ThumbnailFactory2(context);
		}
		for (int i = 0; i < videoList.size(); i++) {
			final VideoInfo info = videoList.get(i);
			thumbCreator.enqueue((BaseQueue) info);
		}
		thumbCreator.ensureStarted();
	}

	/**
	 * Returns one AlbumInfo per bucket with its video count. The result is null when the context
	 * is null, when no rows come back, or when the query fails before the list is made.
	 */
	public static ArrayList<AlbumInfo> getAlbumList(final Context context) {
		ArrayList<AlbumInfo> albumList = null;
		Cursor csr = null;

		if (context == null) {
			return albumList;
		}

		try {
			// The selection contains a closing and an opening parenthesis. These pair with the
			// parentheses the provider puts around a selection, so the string ends the WHERE
			// clause with a GROUP BY on bucket_id.
			csr = MediaUtil.querySafely(context, externalContentUri, albumProjection, "1=1) group by (bucket_id", null, null);
			if (csr != null) {
				if (csr != null && csr.getCount() > 0) {

					final int bucketid_index =
							csr.getColumnIndex("bucket_id");
					final int bucketname_index =
							csr.getColumnIndex("bucket_display_name");
					final int path = csr.getColumnIndex("_data");
					final int count = csr.getColumnIndex("count");
					albumList = new ArrayList<AlbumInfo>();

					// This is read once before the loop. Each row's file path is then tested
					// against it to mark albums stored under the camera folder.
					final String dcim_path = AppHelper.getDcimPath();

					while (csr.moveToNext()) {
						final AlbumInfo albumInfo = new AlbumInfo();
						albumInfo.setBucketId(csr.getString(bucketid_index));
						albumInfo.setCount(csr.getInt(count));
						albumInfo.setBucketDisplayName(csr.getString(bucketname_index));
						final String temp = csr.getString(path);
						if (temp != null && !temp.equals("")) {
							// Keeps the folder part of the sample file path, so
							// "/x/DCIM/Camera/a.mp4" becomes "/x/DCIM/Camera". A path with no
							// slash makes substring throw. The catch below then returns the albums
							// gathered up to that point.
							albumInfo.setDirPath(temp.substring(0, temp.lastIndexOf("/")));
							albumInfo.setCamera(temp.startsWith(dcim_path));
						}
						Logger.debug("VideoDB","getAllVideoAlbumListFromDB name:"+albumInfo.getBucketDisplayName()+": count= " + albumInfo.getCount());
						albumList.add(albumInfo);
					}
				}
			}
		} catch (final Exception e) {
			Logger.error("VideoDB", e.toString());
		} finally {
			if (csr != null) {
				csr.close();
			}
		}
		return albumList;
	}

	/**
	 * Works like getVideoInfo but against the URI the caller passes. It also collects matched rows
	 * that have no cached thumbnail.
	 */
	public final VideoInfo getVideoInfoByUri(final long id, final Uri uri, final Context context) {
		VideoInfo info = null;
		Cursor csr = null;
		Vector<VideoInfo> NoThumbVideoList = null;

		if (context == null) {
			return info;
		}

		try {
			final String[] s = { Long.toString(id) };
			csr = MediaUtil.querySafely(context, uri, null, "_id=?", s, null);

			if (csr != null) {
				if (csr != null && csr.getCount() > 0) {
					NoThumbVideoList = new Vector<VideoInfo>();
					final int id_index = csr.getColumnIndex("_id");
					final int size_index = csr.getColumnIndex("_size");
					final int url_index = csr.getColumnIndex("_data");
					final int title_index = csr.getColumnIndex("title");
					final int mime_index = csr.getColumnIndex("mime_type");
					final int name_index = csr.getColumnIndex("_display_name");
					final int bucket_id_index = csr.getColumnIndex("bucket_id");
					final int bucket_name_index = csr.getColumnIndex("bucket_display_name");
					final int date_modified_index = csr.getColumnIndex("date_modified");
					final int date_added_index = csr.getColumnIndex("date_added");

					while (csr.moveToNext()) {
						info = new VideoInfo();
						info.setBucket_id(csr.getString(bucket_id_index));
						info.setBucket_name(csr.getString(bucket_name_index));
						info.setId(csr.getLong(id_index));
						info.setSize(csr.getLong(size_index));
						info.setDate_modified(getDateSeconds(csr, date_modified_index, date_added_index));
						info.setDisplay_name(csr.getString(name_index));
						info.setMime_type(csr.getString(mime_index));
						info.setTitle(csr.getString(title_index));
						info.setPath(csr.getString(url_index));

						final String thumbpath = ThumbnailManager.getThumbPath(info.getId());
						if (thumbpath != null) {
							info.setThumb_path(thumbpath);
						} else {
							NoThumbVideoList.add(info);
						}
					}
				}
			}
		} catch (final Exception e) {
			Logger.error("VideoDB", e.toString());
		} finally {
			if (csr != null) {
				csr.close();
			}
			// This runs in finally, so rows read before an exception still get thumbnail work
			// queued. createMissingThumbs runs on this instance and uses the shared worker.
			if (NoThumbVideoList != null && NoThumbVideoList.size() > 0) {
				Logger.debug("VideoDB",
						"isifnothumbwillcreate getVideoInfoByIDList NoThumbVideoList.....");
				createMissingThumbs(NoThumbVideoList, context);
			}
		}
		return info;
	}

	/**
	 * whereClause and selectionArgs are passed straight to the provider, so a null clause returns
	 * every external video. Rows without a thumbnail are still returned, with no thumb path set.
	 * They are queued for creation only when isifnothumbwillcreate is true.
	 */
	public final ArrayList<VideoInfo> getVideoList(final String[] selectionArgs,
			final String whereClause, final boolean isifnothumbwillcreate, final Context context) {

		ArrayList<VideoInfo> list = null;
		Cursor csr = null;
		Vector<VideoInfo> NoThumbVideoList = null;

		if (context == null) {
			return list;
		}

		list = new ArrayList<VideoInfo>();

		try {
			csr = MediaUtil.querySafely(context, externalContentUri, null, whereClause, selectionArgs, null);
			if (csr != null) {
				if (csr != null && csr.getCount() > 0) {
					NoThumbVideoList = new Vector<VideoInfo>();
					final int id_index = csr.getColumnIndex("_id");
					final int size_index = csr.getColumnIndex("_size");
					final int url_index = csr.getColumnIndex("_data");
					final int title_index = csr.getColumnIndex("title");
					final int mime_index = csr.getColumnIndex("mime_type");
					final int name_index = csr.getColumnIndex("_display_name");
					final int bucket_id_index = csr.getColumnIndex("bucket_id");
					final int bucket_name_index = csr.getColumnIndex("bucket_display_name");
					final int date_modified_index = csr.getColumnIndex("date_modified");
					final int date_added_index = csr.getColumnIndex("date_added");

					while (csr.moveToNext()) {

						final VideoInfo info = new VideoInfo();

						info.setBucket_id(csr.getString(bucket_id_index));
						info.setBucket_name(csr.getString(bucket_name_index));
						info.setId(csr.getLong(id_index));
						info.setSize(csr.getLong(size_index));
						info.setDate_modified(getDateSeconds(csr, date_modified_index, date_added_index));
						info.setDisplay_name(csr.getString(name_index));
						info.setMime_type(csr.getString(mime_index));
						info.setTitle(csr.getString(title_index));
						info.setPath(csr.getString(url_index));
						final String thumbpath = ThumbnailManager.getThumbPath(info.getId());
						if (thumbpath != null) {
							info.setThumb_path(thumbpath);
						} else {
							if (isifnothumbwillcreate == true) {
								NoThumbVideoList.add(info);
							}
							// This logs each video missing a thumbnail, whether or not it was
							// queued.
							Logger.debug("VideoDB","NoThumbVideoList add info id =....."+info.getId());
						}
						list.add(info);
					}
				}
			}
		} catch (final Exception e) {
			Logger.error("VideoDB", e.toString());
		} finally {
			if (csr != null) {
				csr.close();
			}
			// This stays empty, so no work is started, when the flag is false or every row already
			// had a thumbnail.
			if (NoThumbVideoList != null && NoThumbVideoList.size() > 0) {
				createMissingThumbs(NoThumbVideoList, context);
			}
		}
		return list;
	}

	/**
	 * Returns up to 100 rows, newest first by date_modified. The page argument is placed directly
	 * into the SQLite "limit offset,count" syntax, so it is a row offset: 200 returns rows 200 to
	 * 299. Appending the limit to the sort order only works if the provider copies sortOrder into
	 * the SQL unchanged. Every row without a thumbnail is queued for creation, with no flag to
	 * turn this off.
	 */
	public final ArrayList<VideoInfo> getVideoPage(final String whereClause,
			final int page, final Context context) {

		ArrayList<VideoInfo> list = null;
		Cursor csr = null;
		Vector<VideoInfo> NoThumbVideoList = null;

		if (context == null) {
			return list;
		}

		list = new ArrayList<VideoInfo>();

		try {
			csr = MediaUtil.querySafely(context, externalContentUri, null, whereClause, null, "date_modified DESC"+" limit "+page+"" + "," +""+ "100");
			if (csr != null) {
				if (csr != null && csr.getCount() > 0) {
					NoThumbVideoList = new Vector<VideoInfo>();
					final int id_index = csr.getColumnIndex("_id");
					final int date_modified_index = csr.getColumnIndex("date_modified");
					final int date_added_index = csr.getColumnIndex("date_added");

					final int url_index = csr.getColumnIndex("_data");
					final int name_index = csr.getColumnIndex("_display_name");
					final int mime_index = csr.getColumnIndex("mime_type");
					final int size_index = csr.getColumnIndex("_size");
					final int title_index = csr.getColumnIndex("title");

					final int bucket_id_index = csr.getColumnIndex("bucket_id");
					final int bucket_name_index = csr.getColumnIndex("bucket_display_name");
					// Only this query reads duration, and title and MIME type are not copied into
					// the result here. Callers of this method should not expect those fields.
					final int duration_index = csr.getColumnIndex("duration");

					while (csr.moveToNext()) {
						final long _id = csr.getLong(id_index);
						final long date_modified = getDateSeconds(csr, date_modified_index, date_added_index);
						final VideoInfo info = new VideoInfo();

						info.setPath(csr.getString(url_index));
						info.setId(_id);
						info.setDate_modified(date_modified);
						info.setBucket_id(csr.getString(bucket_id_index));
						info.setBucket_name(csr.getString(bucket_name_index));

						info.setDisplay_name(csr.getString(name_index));
						info.setSize(csr.getLong(size_index));

						info.setDuratio(csr.getLong(duration_index));

						// Thumbnails are looked up through VideoDbManager here, while the other
						// queries use ThumbnailManager. A path that one source knows may therefore
						// be missed by the other.
						final String thumbpath = VideoDbManager.getThumbnailPath(_id);
						if (thumbpath != null) {
							info.setThumb_path(thumbpath);
						} else {
							NoThumbVideoList.add(info);
							Logger.debug("VideoDB","NoThumbVideoList add info id =....."+info.getId());
						}
						list.add(info);
					}
				}
			}
		} catch (final Exception e) {
			Logger.error("VideoDB", e.toString());
		} finally {
			if (csr != null) {
				csr.close();
			}
			if (NoThumbVideoList != null && NoThumbVideoList.size() > 0) {
				createMissingThumbs(NoThumbVideoList, context);
			}
		}
		return list;
	}

	public static enum AlbumListType {
		Type_by_ALL,

		Type_by_DATA,

		Type_by_ID
	}

}
