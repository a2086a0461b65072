/*
 * ImageView that blinks by switching between an open-eyes and a closed-eyes drawable on the main
 * handler. scheduleBlink posts closeTask after openDuration, and closeEyes shows the closed image
 * and posts openTask after blinkDuration. openEyes then shows the open image and posts a
 * BlinkLoopTask at once. Every step first checks running and, if it is false, clears
 * blinkScheduled and posts nothing. Window focus changes start and stop the cycle.
 */
package com.tencent.assistant.component.treasurebox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.utils.MainHandler;

public class AppTreasureEntryBlinkEyesView extends ImageView
{
  private final Drawable defaultBackground = null;
  private final Drawable defaultClosedEyes = null;
  private final long defaultOpenDuration = 4000L;
  private final Drawable defaultOpenEyes = null;
  private final long defaultBlinkDuration = 200L;
  private Drawable backgroundDrawable;
  private Drawable closedEyesDrawable;
  /**
   * Read from attributes with defaults of 4000 ms open and 200 ms closed; without a TypedArray
   * both stay 0, which postTask treats as no delay.
   */
  private volatile long openDuration;
  private volatile long blinkDuration;
  private Drawable openEyesDrawable;
  private volatile boolean running = false;
  private final int modeStart = 0;
  private final int modeIdle = 1;
  /**
   * From attribute index 5: 0 starts blinking during construction, while 1 (the default) waits for
   * startBlink.
   */
  private int startMode;
  /**
   * True while a step of the cycle is pending; startBlink schedules only when it is false, so
   * repeated calls do not stack a second cycle.
   */
  volatile boolean blinkScheduled = false;
  private Runnable openTask;
  private Runnable closeTask;

  public AppTreasureEntryBlinkEyesView(Context paramContext)
  {
    this(paramContext, null);
  }

  public AppTreasureEntryBlinkEyesView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // The tasks must exist before initAttributes, because start mode 0 calls startBlink there and
    // postTask silently skips a null task.
    this.closeTask = new CloseEyesTask(this);
    this.openTask = new OpenEyesTask(this);
    initAttributes(paramContext, paramAttributeSet);
  }

  private void initAttributes(Context paramContext, AttributeSet paramAttributeSet)
  {
    this.backgroundDrawable = this.defaultBackground;
    this.openEyesDrawable = this.defaultOpenEyes;
    this.closedEyesDrawable = this.defaultClosedEyes;
    this.startMode = 1;
    this.running = false;
    this.blinkScheduled = false;
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.BlinkEyesView);
    if (localTypedArray != null)
    {
      // Styleable indices: 0 open eyes, 1 closed eyes, 2 background, 3 open duration, 4 blink
      // duration, 5 start mode; they must match the order in R.styleable.BlinkEyesView.
      this.backgroundDrawable = localTypedArray.getDrawable(2);
      if (this.backgroundDrawable != null)
        setBackgroundDrawable(this.backgroundDrawable);
      this.openEyesDrawable = localTypedArray.getDrawable(0);
      if (this.openEyesDrawable != null)
        setImageDrawable(this.openEyesDrawable);
      this.closedEyesDrawable = localTypedArray.getDrawable(1);
      this.openDuration = localTypedArray.getInt(3, 4000);
      this.blinkDuration = localTypedArray.getInt(4, 200);
      this.startMode = localTypedArray.getInt(5, 1);
      if (this.startMode == 0)
        startBlink();
      localTypedArray.recycle();
    }
    setScaleType(ImageView.ScaleType.FIT_XY);
  }

  private void postTask(Runnable paramRunnable, long paramLong)
  {
    if (paramRunnable != null)
    {
      long l = paramLong;
      // Negative delays are clamped to 0, so the task runs as soon as the handler gets to it.
      if (paramLong <= 0L)
        l = 0L;
      MainHandler.getHandler().postDelayed(paramRunnable, l);
    }
  }

  private void removeTask(Runnable paramRunnable)
  {
    if (paramRunnable != null)
      MainHandler.getHandler().removeCallbacks(paramRunnable);
  }

  private void setClosedImage()
  {
    if (this.closedEyesDrawable != null)
      setImageDrawable(this.closedEyesDrawable);
  }

  private void setOpenImage()
  {
    if (this.openEyesDrawable != null)
      setImageDrawable(this.openEyesDrawable);
  }

  final void closeEyes()
  {
    // Clearing blinkScheduled when stopped lets a later startBlink begin a fresh cycle.
    if (!isRunning())
    {
      this.blinkScheduled = false;
      return;
    }
    this.blinkScheduled = true;
    setClosedImage();
    postTask(this.openTask, this.blinkDuration);
  }

  public boolean isRunning()
  {
    return this.running;
  }

  final void openEyes()
  {
    if (!isRunning())
    {
      this.blinkScheduled = false;
      return;
    }
    this.blinkScheduled = true;
    setOpenImage();
    postTask(new BlinkLoopTask(this), 0L);
  }

  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    super.onWindowFocusChanged(paramBoolean);
    // Gaining focus resumes blinking only if running is already true. Losing focus stops the
    // posted tasks but leaves running set, so regaining focus resumes.
    if ((paramBoolean) && (isRunning()))
      startBlink();
    else
      stopBlink();
  }

  final void scheduleBlink()
  {
    if (!isRunning())
    {
      this.blinkScheduled = false;
      return;
    }
    // Pending steps are removed first so only one closeTask is queued after this call.
    removeTask(this.openTask);
    removeTask(this.closeTask);
    this.blinkScheduled = true;
    postTask(this.closeTask, this.openDuration);
  }

  public void setRunning(boolean paramBoolean)
  {
    this.running = paramBoolean;
  }

  public void startBlink()
  {
    setRunning(true);
    if (!this.blinkScheduled)
      scheduleBlink();
  }

  public void stopBlink()
  {
    // running is left unchanged, so a later focus gain can restart the cycle.
    this.blinkScheduled = false;
    removeTask(this.openTask);
    removeTask(this.closeTask);
  }
}
