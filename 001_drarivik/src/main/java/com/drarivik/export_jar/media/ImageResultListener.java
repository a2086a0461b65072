package com.drarivik.export_jar.media;

import java.util.ArrayList;
import java.util.Vector;

import com.drarivik.export_jar.datamanager.prefs.ExportPrefs;

class ImageResultListener implements ScanListener {

	final ThumbnailManager manager;
	
	public final String tag;
	private int sendType;
	
	public ImageResultListener(ThumbnailManager thumnbailFactory) {
		manager = thumnbailFactory;
		tag = ImageResultListener.class.getSimpleName();
		sendType = 24580;
	}

	@Override
	public final void onScanFinished(MediaFileScanner scanner) {

		Vector<Long> ids = scanner.getIds();
		Vector<Integer> results = scanner.getResults();
		ArrayList<String> paths = scanner.getPaths();
		
		// sendType is always 24580 from the constructor, so only the first branch runs.
		switch(sendType){
		
		case 24580:
		case 24581:
			manager.createThumbsAsync(this.sendType, ids, results, paths);
			
			/*记录扫描到的图片ID顺序*/
			try{
				// The saved id log, if any, replaces the in-memory buffer before new ids are
				// added, so the log grows across runs.
				if(ExportPrefs.getString(ExportPrefs.idKey, "").length() > 0)
					ThumbnailManager.logBuffer = new StringBuffer(ExportPrefs.getString(ExportPrefs.idKey, ""));
				
				for(int i = 0; i<ids.size();++i){
					Long id = ids.get(i);
					final MediaItemInfo image = manager.queryById(id);
					// If an id is no longer in the media store, image is null and the exception
					// ends the loop. The finally still saves what was added so far.
					ThumbnailManager.logBuffer.append(image.id+":");
				}
			}catch(Exception e){
				
			}finally{
				ExportPrefs.putString(ExportPrefs.idKey, ThumbnailManager.logBuffer.toString());
			}
			break;
		case 24578:
			for(int i = 0; i<ids.size();++i){
				if(i != -1){
					MediaItemInfo image = manager.queryById(ids.get(i));
					if(null != image)
						ThumbnailManager.sendSingleImageInfo(this.sendType, image);
				}
			}
			break;
		}
	}

}
