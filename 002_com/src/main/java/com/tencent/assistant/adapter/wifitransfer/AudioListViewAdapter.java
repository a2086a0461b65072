/*
 * Lists local audio tracks as rows with an album cover, title, artist and duration. The
 * constructor obtains a LocalAudioLoader from LocalResManager2 and registers this adapter as its
 * listener. createItemView inflates a row and stores its views in an AudioViewHolder tag.
 * bindAudioItem reads that holder back to fill the row from one LocalAudioInfo.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.localres.LocalAudioLoader;
import com.tencent.assistant.localres.LocalResManager2;
import com.tencent.assistant.localres.model.LocalAudioInfo;
import com.tencent.assistant.utils.TimeUtil;

/**
 * Wi-Fi传书音乐Tab页的列表Adapter
 *
 */
public class AudioListViewAdapter extends WifiTransferMediaAdapter {

    /**
     * 构造函数
     */
    public AudioListViewAdapter(Context context) {
        super(context);
        // The cast requires the registry's loader for key 3 to be a LocalAudioLoader.
        mediaLoader = (LocalAudioLoader) LocalResManager2.getInstance()
                .getLoader(3);
        mediaLoader.registerListener(this);
    }
    
    @Override
    protected View createItemView() {
        View convertView = View.inflate(context, R.layout.wifitransfer_audio_listview_item,
                null);
        AudioViewHolder holder = new AudioViewHolder(this);
        holder.thumbnail = (TXImageView) convertView.findViewById(R.id.gridview_item_imageview);
        holder.label = (TextView) convertView.findViewById(R.id.gridview_item_label);
        holder.checkbox = (ImageView) convertView.findViewById(R.id.gridview_item_checkbox);
        holder.author = (TextView) convertView.findViewById(R.id.gridview_item_author);
        holder.time = (TextView) convertView.findViewById(R.id.gridview_item_time);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindItemView(View convertView, Object item,int position) {
        bindAudioItem(convertView, (LocalAudioInfo)item, position);
    }
    
    /**
     * 绑定音乐Listview Item数据
     */
    protected void bindAudioItem(View convertView, LocalAudioInfo item,
            int position) {
        AudioViewHolder holder = (AudioViewHolder) convertView.getTag();
        // Joining the album name and id makes the cover key differ for albums that share a name.
        // For example, album "Live" with id 42 gives "Live|42", and a null album still yields
        // "null|42" through string concatenation.
        String albumInfo = item.album + "|" + item.albumId;//用album+albumid标识封面图片
        holder.thumbnail.setImageUrl(albumInfo,
                R.drawable.pic_default_music,
                TXImageView.TXImageViewType.LOCAL_AUDIO_COVER);
        holder.label.setText(item.title);
        holder.author.setText(item.author);
        // Duration text comes from TimeUtil, the same formatting the video adapters use.
        holder.time.setText(TimeUtil.formatDuration(item.duration));
    }
}
