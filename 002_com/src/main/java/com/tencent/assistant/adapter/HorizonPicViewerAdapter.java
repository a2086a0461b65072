/*
 * Supplies thumbnails for a horizontal picture strip in which video covers come before app
 * snapshots. getCount adds the two list sizes. getView turns a position into a URL through
 * getImageUrl and asks loadThumbnail, inherited from AbstractImageLoadAdapter, for a bitmap. Each
 * row's image view is kept in a holder stored as the view's tag.
 */
package com.tencent.assistant.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.protocol.jce.SnapshotsPic;
import com.tencent.assistant.protocol.jce.Video;

import java.util.ArrayList;
import java.util.List;

public class HorizonPicViewerAdapter extends AbstractImageLoadAdapter
{
	private List snapshotList = new ArrayList();
	private List videoList = new ArrayList();
	private boolean preferSmallSnapshot;
	private LayoutInflater inflater;
	
	
	@Override
	public int getCount()
	{
		return videoList.size() + snapshotList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PicViewHolder
			holder = null;
		
		if(convertView != null) 
		{
			holder = (PicViewHolder) convertView.getTag();
		}
		else
		{
			// The inflater is created on first use from the parent's context, since this class
			// takes no context when constructed.
			if(inflater == null)
				inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.horizon_pic_viewer_item, null);
		}
		
		// Also covers a recycled view whose tag is not a holder, so every returned view gets one.
		if(holder == null)
		{
			holder = new PicViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_snap);
			convertView.setTag(holder);
		}
		
		String
			imgSrc = getImageUrl(position);
		Bitmap
			bitmap = loadThumbnail(imgSrc, Integer.valueOf(2));
		// When no bitmap comes back, the URL is stored in the image view's tag and its current
		// image is left as it is.
		if(bitmap != null)
			holder.imageView.setImageBitmap(bitmap);
		else 
			holder.imageView.setTag(imgSrc);
		return convertView;
	}

	// videos come first, then the snapshots
	private String getImageUrl(int position)
	{
		String
			imageUrl = null;
		if(position < videoList.size())
		{
			Video
				video = (Video) videoList.get(position);
			imageUrl = video.coverUrl;
		}
		else
		{
			// Example: with 2 videos and 3 snapshots, position 3 gives index 1, the second
			// snapshot, and preferSmallSnapshot chooses between its smallUrl and bigUrl.
			int
				index = position - videoList.size();
			
			if(preferSmallSnapshot)
			{
				SnapshotsPic
					smallPic = (SnapshotsPic) snapshotList.get(index);
				imageUrl = smallPic.smallUrl;
			}
			else
			{
				SnapshotsPic
					bigPic = (SnapshotsPic) snapshotList.get(index);
				imageUrl = bigPic.bigUrl;
			}
		}
		return imageUrl;
	}

	
}
