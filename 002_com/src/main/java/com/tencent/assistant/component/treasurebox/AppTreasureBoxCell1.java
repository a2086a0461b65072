/*
 * Normal treasure box cell that shows an app's name, description, headline, icon and an action
 * button from a TreasureBoxItem. bindData fills the views and asks ThumbnailCache for the icon,
 * passing this cell as the callback so a later load can still set it. registerListeners and
 * unregisterListeners work as a pair. Registering marks the cell active, subscribes to three UI
 * events and, for the first visible cell, schedules a slide animation. Unregistering stops the
 * animation and unsubscribes.
 */
package com.tencent.assistant.component.treasurebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.model.TreasureBoxItem;
import com.tencent.assistant.protocol.jce.AutoDownloadInfo;
import com.tencent.assistant.thumbnailCache.ThumbnailCache;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.assistant.thumbnailCache.ThumbnailCallback;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.PackageUtils;

public class AppTreasureBoxCell1 extends AppTreasureBoxCell
  implements UIEventListener, ThumbnailCallback
{
  private Button actionButton = null;
  /**
   * startSlideAnimation runs only while this is true, so calling stopSlideAnimation between
   * scheduling and the delayed start means the animation never plays.
   */
  boolean animating = false;
  private TextView descBelow = null;
  private ImageView dividerView;
  /**
   * Copied from the item in bindData; a hidden cell has its content layout gone and gets no slide
   * animation in registerListeners.
   */
  private boolean hidden;
  private ImageView iconView = null;
  /**
   * URL of the icon bound last; onThumbnailLoaded compares each loaded request against it so that
   * a bitmap for an earlier icon is not shown.
   */
  private String iconUrl;
  private LinearLayout contentLayout = null;
  private TranslateAnimation slideAnimation = null;
  private TextView titleAbove = null;
  private TextView titleBelow = null;
  private AppTreasureBoxCellToucher toucher = null;

  public AppTreasureBoxCell1(Context paramContext)
  {
    super(paramContext);
    initView(paramContext);
  }

  public AppTreasureBoxCell1(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView(paramContext);
  }

  private void initView(Context paramContext)
  {
    LayoutInflater.from(paramContext).inflate(R.layout.app_treasure_box_item_normal, this);
    this.contentLayout = ((LinearLayout)findViewById(R.id.above_item));
    this.titleBelow = ((TextView)findViewById(R.id.title_below));
    this.descBelow = ((TextView)findViewById(R.id.desc_below));
    this.actionButton = ((Button)findViewById(R.id.btn_below));
    this.iconView = ((ImageView)findViewById(R.id.icon_below));
    this.titleAbove = ((TextView)findViewById(R.id.title_above));
    this.dividerView = ((ImageView)findViewById(R.id.divider));
    this.toucher = new AppTreasureBoxCellToucher(this);
    this.contentLayout.setOnTouchListener(this.toucher);
    // The cell and its button share one onClick, which tells them apart by view identity.
    setOnClickListener(this);
    this.actionButton.setOnClickListener(this);
  }

  private void loadIcon()
  {
    // A usable bitmap that is already cached is shown at once; otherwise the icon is set later by
    // onThumbnailLoaded.
    Bitmap localBitmap = ThumbnailCache.getInstance().getThumbnail(this.iconUrl, 1, this);
    if ((localBitmap != null) && (!localBitmap.isRecycled()))
      this.iconView.setImageBitmap(localBitmap);
  }

  public LinearLayout getContentLayout()
  {
    return this.contentLayout;
  }

  @Override
  public void handleUIEvent(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
    case 1022:
    case 1023:
    case 1024:
    }
  }

  @Override
  public void onClick(View paramView)
  {
    // A button tap reports seqNoInCell 1 and a tap on the cell body reports 0; clicks from any
    // other view are ignored.
    if (paramView == this.actionButton)
    {
      if (this.itemClickListener != null)
        this.itemClickListener.onOpenBtnClick(this.position, 1);
    }
    else if ((paramView == this) && (this.itemClickListener != null))
      this.itemClickListener.onOpenBtnClick(this.position, 0);
  }

  @Override
  public void onThumbnailFailed(ThumbnailRequest paramThumbnailRequest)
  {
  }

  @Override
  public void onThumbnailLoaded(ThumbnailRequest paramThumbnailRequest)
  {
    if (paramThumbnailRequest != null)
    {
      String str = paramThumbnailRequest.getUrl();
      // The request URL only has to end with the current iconUrl, so a full URL whose tail is the
      // bound icon path still matches; recycled or missing bitmaps are skipped.
      if ((!TextUtils.isEmpty(str)) && (str.endsWith(this.iconUrl)) && (paramThumbnailRequest.bitmap != null) && (!paramThumbnailRequest.bitmap.isRecycled()))
        this.iconView.setImageBitmap(paramThumbnailRequest.bitmap);
    }
  }

  public void registerListeners()
  {
    this.active = true;
    // Only the cell at position 0 animates, and only if bindData did not mark it hidden.
    if ((this.position == 0) && (!this.hidden))
      scheduleSlideAnimation();
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1022, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1023, this);
    AstApp.getInstance().getEventDispatcher().addUIEventListener(1024, this);
  }

  public void scheduleSlideAnimation()
  {
    this.animating = true;
    // The start is deferred 500 ms on the main handler; animating is set first so the delayed
    // start is allowed to run.
    MainHandler.getHandler().postDelayed(new StartAnimationTask(this), 500L);
  }

  public void setDividerVisible(boolean paramBoolean)
  {
    this.dividerView.setVisibility(paramBoolean ? 0 : 8);
  }

  public void startSlideAnimation()
  {
    if ((this.animating) && (this.contentLayout != null))
    {
      this.contentLayout.clearAnimation();
      // Converts 50 dp to pixels for the slide distance; at a display density of 2.0 this gives
      // 100 px.
      int i = (int)TypedValue.applyDimension(1, 50.0F, getResources().getDisplayMetrics());
      this.slideAnimation = new TranslateAnimation(0.0F, i, 0.0F, 0.0F);
      this.slideAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_interpolator));
      this.slideAnimation.setDuration(1300L);
      // Repeat mode 2 (reverse) with one repeat plays the slide out and then back, two passes of
      // 1300 ms or 2.6 s in total. With fillAfter false the content rests at its original place
      // afterwards.
      this.slideAnimation.setRepeatMode(2);
      this.slideAnimation.setRepeatCount(1);
      this.slideAnimation.setFillAfter(false);
      this.slideAnimation.setAnimationListener(new AnimationEndListener(this));
      this.contentLayout.startAnimation(this.slideAnimation);
    }
  }

  /**
   * Clearing animating also cancels a start that was scheduled but has not yet run, because
   * startSlideAnimation checks the flag.
   */
  public void stopSlideAnimation()
  {
    this.animating = false;
    if (this.contentLayout != null)
      this.contentLayout.clearAnimation();
    this.slideAnimation = null;
  }

  public void unregisterListeners()
  {
    this.active = false;
    // The animation is stopped before the event listeners are removed, so an inactive cell has
    // neither.
    stopSlideAnimation();
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1022, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1023, this);
    AstApp.getInstance().getEventDispatcher().removeUIEventListener(1024, this);
  }

  @Override
  public void bindData(TreasureBoxItem paramTreasureBoxItem)
  {
    if ((paramTreasureBoxItem != null) && (paramTreasureBoxItem.info != null))
    {
      AutoDownloadInfo localAutoDownloadInfo = paramTreasureBoxItem.info;
      if (!TextUtils.isEmpty(localAutoDownloadInfo.name))
        this.titleBelow.setText(localAutoDownloadInfo.name);
      // The description falls back from shortDesc to the full description; if both are empty the
      // layout's text is left as it was.
      if (!TextUtils.isEmpty(localAutoDownloadInfo.shortDesc))
        this.descBelow.setText(localAutoDownloadInfo.shortDesc);
      else if (!TextUtils.isEmpty(localAutoDownloadInfo.description))
        this.descBelow.setText(localAutoDownloadInfo.description);
      // Installing takes precedence over the installed check, and that branch changes only the
      // button text, not its background or colour. The installed check uses both package name and
      // version code.
      if (paramTreasureBoxItem.installing)
      {
        this.actionButton.setText(R.string.app_treasure_box_btn_root_installing_txt);
      }
      else if (PackageUtils.isPackageInstalled(localAutoDownloadInfo.packageName, localAutoDownloadInfo.versionCode))
      {
        this.actionButton.setText(R.string.app_treasure_box_btn_open_txt);
        this.actionButton.setBackgroundResource(R.drawable.btn_gray_selector);
        this.actionButton.setTextColor(getResources().getColor(R.color.blue_color_down));
      }
      else
      {
        this.actionButton.setText(R.string.app_treasure_box_btn_install_txt);
        this.actionButton.setBackgroundResource(R.drawable.app_treasure_box_btn_install_selector);
        this.actionButton.setTextColor(getResources().getColor(R.color.treasure_box_normal_btn_below));
      }
      if (!TextUtils.isEmpty(localAutoDownloadInfo.titleHtml))
        this.titleAbove.setText(Html.fromHtml(localAutoDownloadInfo.titleHtml));
      if ((localAutoDownloadInfo.icon != null) && (!TextUtils.isEmpty(localAutoDownloadInfo.icon.url)))
      {
        this.iconUrl = localAutoDownloadInfo.icon.url;
        loadIcon();
      }
      this.hidden = paramTreasureBoxItem.hidden;
      // 0 is View.VISIBLE and 8 is View.GONE.
      this.contentLayout.setVisibility(!paramTreasureBoxItem.hidden ? 0 : 8);
    }
  }
}
