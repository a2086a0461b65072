/*
 * Shows a static help picture. The back button and the text label both close the screen through
 * ActivityNavigator, and touching the label also highlights the back button. The picture is
 * decoded from a resource in onCreate and recycled in onDestroy.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

public class ShowHelperActivity extends BasicActivity {
  private TextView titleText;
  private View helpLabel = null;
  ImageButton backButton = null;
  private ImageView helpImage = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.maker_picture);

    // helpLabel and titleText look up the same view id, so the title text and both listeners apply
    // to a single TextView.
    helpLabel = (TextView) findViewById(R.id.text_help);

    backButton = (ImageButton) findViewById(R.id.back_img);
    helpImage = (ImageView) findViewById(R.id.pc_image);
    titleText = (TextView) findViewById(R.id.text_help);
    titleText.setText(R.string.help);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        ActivityNavigator.getInstance().closeActivity(1, ShowHelperActivity.this);
      }
    });

    helpLabel.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        ActivityNavigator.getInstance().closeActivity(1, ShowHelperActivity.this);
      }
    });

    // Mirrors the label's pressed state onto the back button, and returns false so the click
    // listener still closes the screen.
    helpLabel.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            backButton.setPressed(true);
            break;
          case MotionEvent.ACTION_UP:
            backButton.setPressed(false);
            break;
        }
        return false;
      }
    });
    // The help picture is decoded at full size here and then handed to UiUtils to be scaled into
    // the ImageView.
    UiUtils.setScaledBitmap(this, helpImage, BitmapFactory.decodeResource(getResources(), R.drawable.help_picture));
  }

  /**
   * 在应用销毁时释放resource
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The drawable is cast to BitmapDrawable. Its bitmap is recycled only if it is non-null and
    // not already recycled, and the ImageView is then cleared so it never draws a recycled bitmap.
    if (helpImage != null) {
      if (helpImage != null) {
        BitmapDrawable d = (BitmapDrawable) helpImage.getDrawable();
        if (d != null) {
          Bitmap bm = d.getBitmap();
          if (bm != null && !bm.isRecycled()) {
            bm.recycle();
          }
        }
      }
      helpImage.setImageBitmap(null);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes through ActivityNavigator and is consumed, menu is swallowed, and any other key
    // goes to the default handling.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        ActivityNavigator.getInstance().closeActivity(1, this);
        return true;
      case KeyEvent.KEYCODE_MENU:
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
