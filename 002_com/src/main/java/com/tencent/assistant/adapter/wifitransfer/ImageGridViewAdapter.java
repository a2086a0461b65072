/*
 * Displays local pictures as grid cells that hold only a thumbnail and a check mark. The
 * constructor takes a LocalImageLoader from LocalResManager2 and listens to it. createItemView
 * stores both views in an ImageViewHolder tag, and bindImageItem reads that tag to load one
 * LocalImageInfo.
 */
package com.tencent.assistant.adapter.wifitransfer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.localres.LocalImageLoader;
import com.tencent.assistant.localres.LocalResManager2;
import com.tencent.assistant.localres.model.LocalImageInfo;

/**
 * Wi-Fi传书图片Grid Item项的列表Adapter
 *
 */
public class ImageGridViewAdapter extends WifiTransferMediaAdapter {

    /**
     * 构造函数
     */
    public ImageGridViewAdapter(Context context) {
        super(context);
        // The cast requires the registry's loader for key 1 to be a LocalImageLoader.
        mediaLoader = (LocalImageLoader) LocalResManager2.getInstance()
                .getLoader(1);
        mediaLoader.registerListener(this);
    }
    
    @Override
    protected View createItemView() {
        View convertView = View.inflate(context, R.layout.wifitransfer_pic_gridview_item,
                null);
        // Only the thumbnail and checkbox are looked up, because picture cells show no text.
        ImageViewHolder holder = new ImageViewHolder(this);
        holder.thumbnail = (TXImageView) convertView.findViewById(R.id.gridview_item_imageview);
        holder.checkbox = (ImageView) convertView.findViewById(R.id.gridview_item_checkbox);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindItemView(View convertView, Object item,int position) {
        bindImageItem(convertView, (LocalImageInfo)item, position);
    }
    
    /**
     * 绑定图片Item数据
     */
    protected void bindImageItem(View convertView, LocalImageInfo item,
            int position) {
        ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
        // The full file path is the image key, loaded with LOCAL_LARGER_IMAGE_THUMBNAIL and the
        // default picture as placeholder.
        holder.thumbnail.setImageUrl(item.filePath,
                R.drawable.pic_default_pic,
                TXImageView.TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL);
    }

}
