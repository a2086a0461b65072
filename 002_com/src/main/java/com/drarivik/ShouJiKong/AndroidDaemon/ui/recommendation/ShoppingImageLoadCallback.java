/*
 * Image-loader callback for one image slot of the shopping list screen. A loaded bitmap is placed
 * into the ImageView at the given index. A missing one swaps in one of two placeholder drawables
 * and shows or hides the activity's title detail, depending on the image-display preference and
 * the network type.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.widget.ImageView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;

final class ShoppingImageLoadCallback
  implements ImageCallback
{
  final ShoppingAppListActivity activity;
  private ImageView imageView;
  private int index = -1;

  public ShoppingImageLoadCallback(ShoppingAppListActivity activity, ImageView imageView, int index)
  {
    this.activity = activity;
    this.imageView = imageView;
    this.index = index;
  }

  @Override
  public final Object getTag()
  {
    return this.imageView;
  }

  @Override
  public final void imageLoaded(CachedBitmap image)
  {
    // A null image skips this step and falls through to the placeholder branch below.
    if ((image != null) && (this.imageView != null))
      image.setBitmap(this.imageView, this.index);
    if (image == null)
    {
      // The title text is shown only when image display is off and networkType is 1 or 2. Every
      // other case hides it (visibility 8 is GONE, 0 is VISIBLE).
      if ((!AppMarketPrefs.isImgDisplay()) && ((ConnectionChangedReceiver.networkType == 1) || (ConnectionChangedReceiver.networkType == 2)))
      {
        this.imageView.setImageResource(2130837817);
        this.activity.titleDetail.setVisibility(0);
        this.activity.titleDetail.setText(this.activity.title);
      }
      else
      {
        this.imageView.setImageResource(2130837816);
        this.activity.titleDetail.setVisibility(8);
      }
    }
  }

  @Override
  public final boolean isDiscardPreImageRequest()
  {
    // Never asks the loader to drop an earlier request for this view.
    return false;
  }
}
