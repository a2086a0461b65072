package com.drarivik.export_jar.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.export_jar.core.DirectoryWatcher;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;

public class ThumbnailManager {
	
	static final Uri imageUri = Images.Media.EXTERNAL_CONTENT_URI;
	private static final Uri thumbnailUri = Images.Thumbnails.EXTERNAL_CONTENT_URI;
	
	
	//缩略图使用的字段
	private static final String[] thumbProjection = {
		BaseColumns._ID, Images.Thumbnails.DATA
	};

	//查询图片分类的字段
	private static final String[] bucketProjection = {
		"count(*) as count ",
		ImageColumns.BUCKET_ID,
		ImageColumns.BUCKET_DISPLAY_NAME,
		ImageColumns.DATA
	};
	
	//查询单张图片的sql条件
	private static final String idWhere =
			String.format("%s=?", BaseColumns._ID);
	private static final String dataWhere =
			String.format("LOWER(%s)=?", ImageColumns.DATA);
	
	
	
	/**
	 * 相机目录，路径都是小写的
	 */
	private static final String[] cameraPaths = {
			"/mnt/sdcard/camera",
			};
	
	
	/**
	 *  标志位 
	 * Send事件的互斥锁
	 */
	private static boolean[] processingFlags = new boolean[11];
	
	
	static Context context = null;
	private ThumbnailWorker worker;
	
	private static String dcimPath = null;
	
	/**
	 * 照片图片获取的字段
	 */
	public static final String[] imageProjection = {
		BaseColumns._ID,
		ImageColumns.DATA,
		ImageColumns.BUCKET_ID,
		ImageColumns.DATE_TAKEN,
		ImageColumns.DATE_ADDED
		};
	static String logTag = "ImgMgr";
	
	
	/**
	 * 记录建立缩略图的图片顺序
	 */
	public static StringBuffer logBuffer = new StringBuffer();
	
	
	
	private DirectoryWatcher dirWatcher = null;
	/**
	 * 缓存ImageInfo用
	 */
	public static ArrayList<MediaItemInfo> cachedImages = new ArrayList<MediaItemInfo>();
	
	
/**
 * 构建一个单实例，延迟加载该实例，instance尽量使用private类型，禁止其他人使用
 */
	
	
	private static class InstanceHolder {
		private static ThumbnailManager instance = new ThumbnailManager();
	}
	
	
	private final String filePathKey = "file_path";
	
	private final String fileIdKey = "file_id";
	
	//私有化自己，防止外部创建
	private ThumbnailManager(){
		worker = new ThumbnailWorker(this, (byte) 0);
		
		//初始化所有发送事件的标志位
		for(int i = 0; i<processingFlags.length; ++i){
			//初始化都未处理
			processingFlags[i] = false;
		}
		
		// dcimPath is static and set only once. API level 8 added
		// getExternalStoragePublicDirectory; before that the DCIM folder is built by hand.
		if(null == dcimPath){
			if (Build.VERSION.SDK_INT >= 8)
				dcimPath = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM).toString();
			else 
				dcimPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
		}

		//初始化DCIM目录观察者
		dirWatcher = new DirectoryWatcher(dcimPath, new FileCreationListener(this, (byte) 0));
		dirWatcher.startWatching();
	}

	ThumbnailManager(byte marker) {
		this();
	}
	
	
	  
	public static ThumbnailManager getInstance(){
		return InstanceHolder.instance;
	}
	
	
	
	/** 通过图片分类查询 */
	private static Cursor queryByBucket(ArrayList<String> bucketIds, String sortOrder) {

		// Builds "bucket_id=? OR bucket_id=? ..." with one argument per id. An empty list gives an
		// empty where clause.
		int i = 0;
		boolean first = true;
		StringBuilder where = new StringBuilder();
		String[] params = new String[bucketIds.size()];

		while (i < bucketIds.size()) {
			if (!first) {
				where.append(" OR ");
			}
			first = false;
			where.append(ImageColumns.BUCKET_ID + "=?");
			params[i] = bucketIds.get(i);
			i++;
		}

		return MediaUtil.querySafely(context, imageUri, null, where.toString(), params, sortOrder);
	}
	
	
	
	
	/**
	 *  创建并存储缩略图,返回创建的缩略图
	 * @param source 用于创建缩略图的位图
	 * @param fid 原图ID
	 * @param thumbWidth 缩略图大小
	 */
	public static final Bitmap storeThumbnail(
			Bitmap source, long fid, int thumbWidth) {
		
		Cursor cur = null;
		Uri thumbUri = null;
		Bitmap thumbBitmap = null;
		OutputStream fos = null;
		try {
			try {
				if (source.getWidth() > thumbWidth) {
					source.getHeight();
				}
				//直接使用原图作为缩略图
				thumbBitmap = source;
			
				if (thumbBitmap != null) {
					ContentValues values = new ContentValues(4);
					values.put(Images.Thumbnails.KIND, Images.Thumbnails.MINI_KIND);
					values.put(Images.Thumbnails.IMAGE_ID, fid);
					values.put(Images.Thumbnails.HEIGHT, thumbBitmap.getHeight());
					values.put(Images.Thumbnails.WIDTH, thumbBitmap.getWidth());
		
					String[] whereArgs = {
							fid + "",
							Images.Thumbnails.MINI_KIND + ""};
					
					cur = MediaUtil.querySafely(context, thumbnailUri, thumbProjection,
							"image_id=? and kind=?", whereArgs, null);
					
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					
					//加互斥锁，避免多线程查询同时执行，导致插入很多的缓存条目
					synchronized (ThumbnailManager.class) {
						boolean exit = false;
						// exit is true only when a matching row exists; then that row is updated
						// in place and its URI reused.
						if (cur != null && (exit = cur.moveToFirst())) {
							long id = MediaUtil.getLongColumn(cur, Images.Thumbnails._ID);
							MediaUtil.updateRows(ThumbnailManager.context, thumbnailUri,
									values, BaseColumns._ID + "=?", new String[]{"" + id});
							thumbUri = ContentUris.withAppendedId(thumbnailUri, id);
						}
						
						if(!exit){
							thumbUri = ThumbnailManager.context.getContentResolver().insert(
									Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
						}
					}
					
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					
					if(null != cur){
						cur.close();
						cur = null;
					}
					
					fos = ThumbnailManager.context.getContentResolver().openOutputStream(thumbUri);
				}
			} catch (FileNotFoundException e) {
				// Opening the output fails when the thumbnails folder is missing. The folder is
				// cut from the row's file path up to and including ".thumbnails" (11 characters),
				// created, and the open retried once.
				String fileName = MediaUtil.getFilePathFromUri(ThumbnailManager.context, thumbUri);
				if (null == fileName) {
					Logger.debug(logTag, "Create thumb path not found " + thumbUri);
					return null;
				}

				File parent = new File(fileName.substring(
						0,
						fileName.lastIndexOf(".thumbnails") + 11));

				parent.mkdirs();
				try {
					fos = ThumbnailManager.context.getContentResolver().openOutputStream(thumbUri);
				} catch (FileNotFoundException ex) {
					Logger.debug(logTag, "_StoreThumbnail:" + e.toString());
					return null;
				} catch (IOException ex) {
					return null;
				}
			}
		}
		finally {
			if(null != cur){
				try {
					cur.close();
				} catch (Exception e) {
				}
				
				cur = null;
			}
		}
		//存储缩略图到文件
		try {
			// When no stream could be opened the bitmap is still returned, but nothing is written
			// to the thumbnail file.
			if (null != thumbBitmap && fos != null) {
				thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			}
			if (null != fos) {
				fos.close();
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return thumbBitmap;
	}
	
	
	
	/** 获取缩略图，对于获取原图片的缩略图，需要的指定大小的缩略图，需要自己创建。 */
	public static Bitmap decodeSampled(String filename, int widthLimit){
		Bitmap source = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 只读取图片尺寸
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opt);
			Thread.sleep(10);
			
			final int originWidth = opt.outWidth;
			final int originHeight = opt.outHeight;

			// 无效图片
			if (originWidth == -1 || originHeight == -1){
				return null;
			}
			
			// A fresh Options object is needed because the old one still has inJustDecodeBounds
			// set, which would make the second decode return no pixels.
			opt = new BitmapFactory.Options();

			// 对过大图片的进行计算inSampleSize，避免OOM
			if(originWidth > widthLimit || originHeight > widthLimit){
				int hFactor = widthLimit;
				//如果宽小于高，则按宽高比例缩小限制值
				if(originWidth < originHeight){
					hFactor = (int)((float) originWidth / (float) originHeight * widthLimit);
				}
				// hFactor is the width the image may keep: the limit itself, or the limit scaled
				// by width/height when the image is taller than wide. For a 1000x2000 image and
				// limit 520, hFactor is 260 and sample is 3, so inSampleSize rises 1, 2, 4 and the
				// decode is 250x500.
				final int sample = originWidth / hFactor;
				int inSampleSize = 1;
				// Doubling keeps inSampleSize a power of two that is at least sample, so the
				// decoded width never exceeds hFactor.
				while (sample > inSampleSize) {
					inSampleSize *= 2;
				}
	
				opt.inSampleSize = inSampleSize;
			}
			source = BitmapFactory.decodeFile(filename, opt);
			Thread.sleep(10);
			
		}catch (OutOfMemoryError e) {
			source = null;
		}catch (Exception e) {
			Logger.info(logTag, e.toString());
			source = null;
		}
		return source;
	}
	
	/**
	 *  从文件解码
	 */
	private static Bitmap decodeFile(String path) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(path);
		} catch (Exception e) {}
		
		return b;
	}
	
	/**
	 * 根据原图ID查询缩略图路径，缩略图文件不存在时返回null
	 */
	public static String getThumbPath(long id) {
		Cursor cursor = null;
		String path = null;
		try {
			String[] whereArgs = {
					id + "",
					Images.Thumbnails.MINI_KIND + ""};
			cursor = MediaUtil.querySafely(context, thumbnailUri, thumbProjection,
					"image_id=? and kind=?", whereArgs, null);
			if (null != cursor && cursor.moveToFirst()) {
				path = MediaUtil.getStringColumn(cursor, Images.Thumbnails.DATA);
			}
			// A row can outlive its file, so a path whose file is gone is reported as null, the
			// same as no row.
			if (null != path && !new File(path).exists()) {
				path = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return path;
	}
	
	/**
	 * 发送单个图片信息
	 */
	public static void sendSingleImageInfo(int sendType,MediaItemInfo msg){
		
		JSONObject jsonInfo = new JSONObject();
		JSONArray jsonInfoList = new JSONArray();
		jsonInfoList.put(msg.toJson());
		
		try {
			jsonInfo.put("image_info_list", jsonInfoList);
			Logger.info("ThumbnailFactoryrun","_SendSingleImageInfo:"+jsonInfo.toString());
		} catch (JSONException e) {
		}
		PacketUtils.sendString(sendType, jsonInfo.toString());
	}
	
	
	
	final void createThumbsAsync(final int sendType,final Vector<Long> ids,final Vector<Integer> results,final ArrayList<String> paths){

		(new Thread(new ThumbnailResultTask(this, paths, ids, results, sendType))).start();
	}
	
	private void notifyAddResult(final long id, final String fullPath) {

		final Vector<Long> tmpIds = new Vector<Long>();
		final Vector<Integer> tmpResults = new Vector<Integer>();
		final ArrayList<String> tmpPaths = new ArrayList<String>();
		
		tmpIds.add(id);
		tmpResults.add(0);
		tmpPaths.add(fullPath);
	
		// A single added file is reported in the same form as a batch of scan results, with result
		// 0.
		createThumbsAsync(24580, tmpIds, tmpResults,
				tmpPaths);
	}
	
	/** 保存Context，并解码ID为0的图片 */
	public static void init(Context context) {
		
		// context must be set before any query; the static helpers all read this field.
		ThumbnailManager.context = context;
		
		MediaItemInfo item = InstanceHolder.instance.queryById(0);
		if(item != null)
			decodeFile(item.filePath);
	}
	
	
	private void sendCursorImageInfos(Cursor cursor,int sendType,Vector<MediaItemInfo> queueNoThumb) throws JSONException {
		JSONArray jsonInfoList = null;						
		JSONObject jsonInfo = null;	
		long now, lastTime=0;
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MediaItemInfo imageInfo = new MediaItemInfo(this, cursor);
				if(null == jsonInfoList){
					jsonInfoList = new JSONArray();
					lastTime = SystemClock.currentThreadTimeMillis();
				}
				//有缩略图的直接发送，没有缩略图的放入队列，之后统一建立缩略图
				if(imageInfo.thumbnailPath != null)
					jsonInfoList.put(imageInfo.toJson());
				else
					queueNoThumb.add(imageInfo);
				//索引后面移动了，才能计算时间，否则moveToNext返回false时，get会抛出异常
				cursor.moveToNext();
				now = SystemClock.currentThreadTimeMillis();
				
				final int minSendStep = 20;
				final long minSendTime = 200;
				
				/**等待时间超过两百毫秒且有数据，或者有了minSendStep条数据，则发送本地图片库*/
				if(jsonInfoList.length()<minSendStep && ((now-lastTime)<=minSendTime || jsonInfoList.length()<=0))
					continue;
				
				jsonInfo = new JSONObject();
				jsonInfo.put("image_info_list", jsonInfoList);
				
				PacketUtils.sendString(sendType, jsonInfo.toString());
				
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {}
				
				// Clearing the array makes the next image start a new batch and reset lastTime.
				jsonInfoList = null;
			}
			
			if(null != cursor){
				cursor.close();
			}
			// Whatever is left after the last row is sent as a final, smaller batch.
			if(jsonInfoList != null && jsonInfoList.length() > 0){
				jsonInfo = new JSONObject();
				jsonInfo.put("image_info_list", jsonInfoList);
				PacketUtils.sendString(sendType, jsonInfo.toString());
				Logger.info("ProtocolImageInfos", "_SendNormalImageInfos: [%s]", jsonInfo.toString());
			}
		}catch (JSONException e) {
			throw e;
		} finally {
			//防止未执行到close语句，这里关闭一下
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 根据图片信息创建缩略图
	 * */
	public static void createThumbnail(MediaItemInfo item) {

		if (item == null) {
			return;
		}
		Logger.debug(logTag, "_CreateThumbnail:Create thumbnail id=" + item.id);

		File f = new File(item.filePath);
		if (!f.exists()) {
			Logger.debug(logTag, "_CreateThumbnail:Create thumbnail file no in " + item.filePath);
			return;
		}

		try {
			
			Bitmap bitmap = decodeSampled(item.filePath, 520);
			if (null == bitmap) {
				Logger.warn(logTag, "Decode bitmap failed path=%s", item.filePath);
				return;
			}
			// The decoded bitmap's own height is passed as the width limit, so the size check in
			// storeThumbnail does nothing and the decoded bitmap is stored unchanged.
			Bitmap bm = storeThumbnail(bitmap, item.id, bitmap.getHeight());
			
			// storeThumbnail returns the very bitmap it was given, so recycling bitmap also
			// recycles bm; bm is only used here to tell whether storing failed.
			bitmap.recycle();
			bitmap = null;
			if (null == bm) {
				Logger.warn(logTag, "stroe bitmap failed path=%s", item.filePath);
			}else{
				bm.recycle();
				bm = null;
			}
		} catch (Exception e) {
			Logger.info(logTag, e.toString());
			Logger.warn(logTag, "_CreateThumbnail:Create thumbnail failed id=%d, path=%s， %s",
					item.id,
					item.filePath, e.toString());
		}
	}
	
	/**
	 * 缩略图生成队列，该方法是线程安全的
	 */
	private synchronized void queueThumbnails(Vector<MediaItemInfo> images) {

		// A worker thread that has ended cannot be restarted, so a new one is made before
		// queueing.
		if (this.worker == null || !this.worker.isAlive()) {
			this.worker = new ThumbnailWorker(this, (byte) 0);
		}

		// Ids are queued from last to first.
		for (int i = images.size() - 1; i >= 0; --i) {
			MediaItemInfo image = images.get(i);
			this.worker.enqueue(image.id);
		}

		this.worker.ensureStarted();
	}
	
	/**
	 * 根据文件路径查询图片
	 */
	private MediaItemInfo queryByPath(String filePath){
		MediaItemInfo result = null;
		Cursor cursor = null;
		if (null != filePath) {
			// The path is lowercased to match the LOWER(DATA) where clause, so the lookup ignores
			// case.
			String[] args = new String[] { filePath.toLowerCase()};
			cursor = MediaUtil.querySafely(ThumbnailManager.context, imageUri, null, dataWhere, args, null);
			if (cursor != null) {
				if (cursor != null && cursor.getCount() == 0) {
					cursor.close();

				} else {
					if (cursor.moveToFirst()) {
						result = new MediaItemInfo(this, cursor);
					}

					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 重试10次获取缩略图，仍没有则创建缩略图
	 */
	final boolean retryGetThumb(String filePath){
		Logger.debug("", "Start retry get thumb, file=" + filePath);
		final long sleepTime = 100;
		boolean reuslt = true;
		// Polls ten times, 100 ms apart (about one second), for the media store to give the file a
		// thumbnail. If it never does, one thumbnail is made here and the row is queried again.
		for(int i=10; i>0; --i){
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				Logger.info(logTag, e.toString());
			}
			
			MediaItemInfo item = queryByPath(filePath);
			if(item != null){
				if(null != item.thumbnailPath){
					notifyAddResult(item.id, item.filePath);
					return reuslt;
				}
			}else{
				continue;
			}
		}
		
		
		MediaItemInfo item = queryByPath(filePath);
		if(item != null && item.id >0){
			createThumbnail(item);
			item = queryByPath(filePath);
			if(item != null){
				if(null != item.thumbnailPath){
					notifyAddResult(item.id, item.filePath);
					return reuslt;
				}
			}
		}
		return false;
	}
	
	/**
	 * 当一个图片文件创建后调用
	 */
	public final void onImageFileAdded(String path) {
		// Only a file that exists goes on. One with a thumbnail is sent straight away; any other
		// is scanned first, and the result is sent after the scan.
		if (!
				new File(path).exists()) {
			Logger.debug(logTag, "OnImageFileAdded:file path is no exists");
			return;
		}

		MediaItemInfo item = null;
		if ((path != null)) {
			item = queryByPath(path);
		}
		
		// 如果有缩略图，直接就发回去，否则，需要扫描该文件
		if (null != item && null != item.thumbnailPath) {
			Logger.info("ThumbnailFactoryrun", "OnImageFileAdded _SendSingleImageInfo:" + item.id);
			sendSingleImageInfo(24578, item);
		}
		else {
			//扫描文件，扫描完成后发送结果
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(path);
			(new MediaFileScanner(context)).startScan(paths, new ImageResultListener(this));
		}
	}
	
	
	
	
	public final boolean handleRequest(int sendType, JSONObject json) throws JSONException {
		
		boolean result = false;
		int processId = -1;
		
		ArrayList<String> tmpBucketIds = null;
		
		Cursor cursor = null;
		String orderBy = null;
		Vector<MediaItemInfo> queueNoThumb = new Vector<MediaItemInfo>();
		
		// process_id must lie in 0..10, the size of processingFlags. While a request with the same
		// id is running, a second one returns false at once.
		processId = json.getInt("process_id");
		if(processId < 0 || processId >= processingFlags.length)
			return result;
		//如果上一个任务未执行完成，直接返回false
		if(processingFlags[processId])
			return result;
		else{
			processingFlags[processId] = true;
		}
		
		try {
			JSONArray jsonBucketIds = json.getJSONArray("bucket_id_list");
			Logger.warn("ProtocolImageInfos", "jsonBucketIDs:"+jsonBucketIds.toString());
			//封装json，同时查询缩略图
			orderBy = json.getString("order_by");
			
			if(json.has("is_low_priority")) {
				Logger.warn("ProtocolImageInfos", "is_low_priority");
				if(json.getBoolean("is_low_priority"))
					Thread.currentThread().setPriority(3);
			}
			
			// "date" sends all requested buckets in one query ordered by date_modified; any other
			// value sends each bucket in turn with its own query.
			if(orderBy.equals("date")){//不分类加载所有图的缩略图
				Logger.warn("ProtocolImageInfos", "sOrderBy date!");
				tmpBucketIds = PacketUtils.jsonToStringList(jsonBucketIds);
				cursor = queryByBucket(tmpBucketIds, "date_modified DESC");
				if(cursor != null)
					sendCursorImageInfos(cursor, sendType, queueNoThumb);
				
				
			}else {//分类加载图片缩略图
				Logger.warn("ProtocolImageInfos", "sOrderBy bucket!");
				for(int i=0; i<jsonBucketIds.length(); ++i){
					String[] args = new String[] {jsonBucketIds.getString(i)};
					cursor = MediaUtil.querySafely(context, imageUri, null, ImageColumns.BUCKET_ID + "=?", args, "date_modified DESC");
					if(cursor != null)
						sendCursorImageInfos(cursor, sendType, queueNoThumb);
	
				}
			}
			
			
			if(queueNoThumb.size()> 0){
				queueThumbnails(queueNoThumb);
			}
		} finally {
			// The flag is cleared even when parsing or a query throws, so the id does not stay
			// blocked.
			processingFlags[processId] = false;
		}
		
	
		
		// Reaching here means the request ran; false is returned only for an out-of-range or busy
		// id.
		return true;
	}
	
	/**
	 * 根据ID查询图片
	 */
	public final MediaItemInfo queryById(long id){
		MediaItemInfo result = null;
		Cursor cursor = null;
		String[] args = new String[] {id + ""};
		cursor = MediaUtil.querySafely(ThumbnailManager.context, imageUri, null, idWhere, args, null);
		if (cursor != null) {
			if (cursor != null && cursor.getCount() == 0) {

				cursor.close();

			} else {
				if (cursor.moveToFirst()) {
					result = new MediaItemInfo(this, cursor);
				}

				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 当一个图片文件删除后调用
	 */
	public final void onImageFileDeleted(String path){
		// Acts only once the file is really gone. The media row is removed and a delete result is
		// sent with bucket_type -1.
		if (!
				new File(path).exists()) {
			MediaItemInfo item = queryByPath(path);
			if(null != item){
				MediaUtil.deleteRow(ThumbnailManager.context, imageUri, item.id);
				long id = item.id;
				JSONObject jsonDeleteResult = new JSONObject();
		        JSONArray jsonResultList = new JSONArray();    
		        JSONObject jsonSingleData = new JSONObject();
		        try {
		            jsonSingleData.put("id", id + "");
		            jsonSingleData.put("result", 0);
		            jsonResultList.put(jsonSingleData);

		            jsonDeleteResult.put("delete_result_list", jsonResultList);
		            jsonDeleteResult.put("bucket_type", -1);
		        } catch (JSONException e) {
		        }
		        
		        PacketUtils.sendString(24579,
		        		jsonDeleteResult.toString());
			}
		}
	}
	
}
