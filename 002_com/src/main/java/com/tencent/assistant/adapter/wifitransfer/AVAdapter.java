/*
 * Renders local videos as list rows showing a thumbnail, title, type text and duration. The
 * constructor takes a LocalVideoLoader from the LocalResManager2 registry and registers this
 * adapter as its listener. createItemView inflates a row and stores its child views in an
 * AVViewHolder kept as the row's tag. bindVideoItem later reads that tag back to fill the row from
 * one LocalVideoInfo.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.localres.LocalResManager2;
import com.tencent.assistant.localres.LocalVideoLoader;
import com.tencent.assistant.localres.model.LocalVideoInfo;
import com.tencent.assistant.utils.TimeUtil;

/**
 * Wi-Fi传书视频项的列表Adapter
 *
 */
public class AVAdapter extends WifiTransferMediaAdapter {

    /**
     * Created once from the constructor's context and reused for every row that createItemView
     * inflates.
     */
    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    public AVAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // The cast requires the registry's loader for key 6 to be a LocalVideoLoader; any other
        // type fails here with ClassCastException.
        mediaLoader = (LocalVideoLoader) LocalResManager2.getInstance()
                .getLoader(6);
        mediaLoader.registerListener(this);
    }
    
    @Override
    protected View createItemView() {
        View convertView = inflater.inflate(R.layout.wifitransfer_video_listview_item, null);
        AVViewHolder holder = new AVViewHolder(this);
        holder.thumbnail = (TXImageView) convertView.findViewById(R.id.gridview_item_imageview);
        holder.label = (TextView) convertView.findViewById(R.id.gridview_item_label);
        holder.checkbox = (ImageView) convertView.findViewById(R.id.gridview_item_checkbox);
        holder.mime = (TextView) convertView.findViewById(R.id.gridview_item_mime);
        holder.time = (TextView) convertView.findViewById(R.id.gridview_item_time);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindItemView(View convertView, Object item,int position) {
        bindVideoItem(convertView, (LocalVideoInfo)item, position);
    }
    
    /**
     * 绑定视频Item数据
     */
    protected void bindVideoItem(View convertView, LocalVideoInfo item,
            int position) {
        // Assumes convertView came from createItemView, since only those views carry an
        // AVViewHolder tag.
        AVViewHolder holder = (AVViewHolder) convertView.getTag();
        holder.thumbnail.setImageUrl(item.thumbnailPath,
                R.drawable.pic_default_video,
                TXImageView.TXImageViewType.LOCAL_VIDEO_THUMBNAIL);
        holder.label.setText(item.title);
        // A sourceType of 1 shows the MIME type, and every other value shows the file extension.
        if (item.sourceType == 1) {
            holder.mime.setText(item.mimeType);
        } else {
            holder.mime.setText(item.extension);
        }
        holder.time.setText(TimeUtil.formatDuration(item.duration));
    }
}
