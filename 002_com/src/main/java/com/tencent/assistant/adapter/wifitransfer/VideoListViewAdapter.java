/*
 * Lists local videos as rows with a thumbnail, title, extension and duration. The rows are backed
 * by a LocalVideoListLoader from LocalResManager2 that this adapter listens to. It inflates the
 * same row layout as AVAdapter, but its items are LocalVideoItemInfo. createItemView stores the
 * row's views in a VideoViewHolder tag, which bindVideoItem reads back.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.localres.LocalResManager2;
import com.tencent.assistant.localres.LocalVideoListLoader;
import com.tencent.assistant.localres.model.LocalVideoItemInfo;
import com.tencent.assistant.utils.TimeUtil;

/**
 * Wi-Fi传书视频Tab页的列表Adapter
 * 
 */
public class VideoListViewAdapter extends WifiTransferMediaAdapter {

	/**
	 * 构造函数
	 */
	public VideoListViewAdapter(Context context) {
		super(context);
		// The cast requires the registry's loader for key 2 to be a LocalVideoListLoader.
		mediaLoader = (LocalVideoListLoader) LocalResManager2.getInstance()
				.getLoader(2);
		mediaLoader.registerListener(this);
	}

	@Override
	protected View createItemView() {
		// Inflation uses the AstApp application instance rather than the adapter's context field.
		View convertView = View.inflate(AstApp.getInstance(),
				R.layout.wifitransfer_video_listview_item, null);
		VideoViewHolder holder = new VideoViewHolder(this);
		holder.thumbnail = (TXImageView) convertView
				.findViewById(R.id.gridview_item_imageview);
		holder.label = (TextView) convertView
				.findViewById(R.id.gridview_item_label);
		holder.checkbox = (ImageView) convertView
				.findViewById(R.id.gridview_item_checkbox);
		holder.mime = (TextView) convertView.findViewById(R.id.gridview_item_mime);
		holder.time = (TextView) convertView.findViewById(R.id.gridview_item_time);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindItemView(View convertView, Object item, int position) {
		bindVideoItem(convertView, (LocalVideoItemInfo)item, position);
	}
	
	/**
	 * 绑定视频Item数据
	 */
	protected void bindVideoItem(View convertView, LocalVideoItemInfo item,
			int position) {
		VideoViewHolder holder = (VideoViewHolder) convertView.getTag();
		// Thumbnails here go through loadImage, while the other adapters call setImageUrl.
		holder.thumbnail.loadImage(item.thumbnailPath,
				R.drawable.pic_default_video,
				TXImageView.TXImageViewType.LOCAL_VIDEO_THUMBNAIL);
		holder.label.setText(item.title);
		// Always shows the extension, with no sourceType switch as in AVAdapter.
		holder.mime.setText(item.extension);
		holder.time.setText(TimeUtil.formatDuration(item.duration));
	}
}
