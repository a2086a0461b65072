/*
 * Delivers a loaded app icon to the icon view of a recommendation row. The image id is resolved
 * the same way in imageLoaded and isDiscardPreImageRequest: a push record's getVisible() value
 * when it is not -1, otherwise the app id. getTag returns the icon view.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;

public final class AppIconLoadCallback implements ImageCallback
{
  final RecommendationNormalAppItemView itemView;
  /**
   * Row index passed on to setBitmapIfIdMatches; it stays -1 only if the constructor is never
   * reached.
   */
  private int position = -1;

  public AppIconLoadCallback(RecommendationNormalAppItemView view, AppIconImageViewNew icon, ListAppBean appBean, int position)
  {
    this.itemView = view;
    this.icon = icon;
    this.appBean = appBean;
    this.position = position;
  }

  @Override
  public final void imageLoaded(CachedBitmap image)
  {
    if (image != null)
    {
      int id = this.appBean.getId();
      int imageId;
      // push records may carry their own image id; -1 means fall back to the app id
      if (!(this.appBean instanceof PushRecordListBean) || (imageId = ((PushRecordListBean)this.appBean).getVisible()) == -1)
        imageId = id;
      // Passes the resolved id so that the icon view can compare it with the id it currently
      // holds.
      this.icon.setBitmapIfIdMatches(imageId, image, this.position);
    }
  }

  @Override
  public final Object getTag()
  {
    return this.icon;
  }

  @Override
  public final boolean isDiscardPreImageRequest()
  {
    int id = this.appBean.getId();
    int imageId;
    if (!(this.appBean instanceof PushRecordListBean) || (imageId = ((PushRecordListBean)this.appBean).getVisible()) == -1)
      imageId = id;
    // True when the view already holds this image id. For example, a push record with getVisible()
    // 42 matches a view whose getImageId() is 42.
    return imageId == this.icon.getImageId();
  }

  private ListAppBean appBean;
  private AppIconImageViewNew icon;
}
