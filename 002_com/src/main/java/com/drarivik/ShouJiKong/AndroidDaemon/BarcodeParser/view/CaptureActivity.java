/*
 * Scans a barcode through the camera preview, sends the decoded text and a map of device details
 * to CaptureActivityHandler, and then reacts to connection outcome ids by showing a dialog,
 * opening another page or closing. The camera opens in one of two ways: onResume opens it directly
 * if the preview surface still exists, and otherwise surfaceCreated opens it once the surface
 * appears. onPause quits the handler and closes the camera. One Dialog is built in onCreate and
 * reconfigured by showResultDialog for each message. That method pauses scanning, and by default
 * the dialog's dismiss and cancel listeners call onResume to restart it. extraInfo is rebuilt on
 * each resume, so its IP entry follows the current Wi-Fi state.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.drarivik.IMicroService.deviceinfo.AndroidVersion;
import com.drarivik.IMicroService.util.WakeLockManager;
import com.drarivik.IMicroService.util.PackageUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera.CameraManager;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao.CaptureActivityHandler;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao.InactivityTimer;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class CaptureActivity extends BasicActivity implements SurfaceHolder.Callback {
  /**
   * Created in initCamera only after the camera driver opens, and set back to null in onPause;
   * handleResult posts decoded text to it.
   */
  private CaptureActivityHandler handler;
  private com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.ViewfinderView viewfinder;
  /**
   * True while the preview surface exists: surfaceCreated sets it and surfaceDestroyed clears it.
   * onResume reads it to choose between opening the camera now and waiting for the surface
   * callback.
   */
  private boolean previewing;
  /**
   * Passed with characterSet to the CaptureActivityHandler constructor; in this class both are
   * only ever assigned null.
   */
  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;
  private InactivityTimer inactivityTimer;
  /**
   * Most recent decoded Result, stored in handleResult and cleared in onDestroy.
   */
  private com.google.zxing.Result lastResult = null;
  private String pendingParam = null;
  private LinearLayout containerLayout;
  /**
   * Maps "KEY:" labels to device values; it is sent as message.obj with every decoded barcode.
   */
  private HashMap<String, String> extraInfo;

  private Button cancelButton = null;
  private Button wifiButton = null;
  private TextView dialogMessage = null;
  private TextView dialogDetail = null;
  private TextView dialogTitle = null;
  private TextView dialogHint = null;
  
  ImageButton backButton;
  Dialog resultDialog = null;
  private View dialogDivider = null;
  
  private TextView hintText;
  private TextView helpText;
  private long startTime = 0;

  /**
   * Follows the lifecycle (true after onResume, false after onPause) and is read through
   * isScreenResumed.
   */
  private boolean resumed = false;
  
  /**
   * Default dismiss listener: it restarts the camera, handler and scan line through onResume once
   * the result dialog closes.
   */
  private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public final void onDismiss(DialogInterface dialog) {
      onResume();
    }
  };
  
  private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
    @Override
    public final void onCancel(DialogInterface dialog) {
      onResume();
    }
  };
  
  /**
   * Used only by the Wi-Fi-required dialog, so that dismissing it to open Wi-Fi settings does not
   * restart the camera at once; the activity's own onResume runs when the user returns.
   */
  private DialogInterface.OnDismissListener silentDismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
  };
  
  /**
   * Cancelling the Wi-Fi-required dialog, with its back button or the back key, closes the whole
   * activity instead of resuming the scan.
   */
  private DialogInterface.OnCancelListener wifiCancelListener = new DialogInterface.OnCancelListener() {
    @Override
    public final void onCancel(DialogInterface dialog) {
      ActivityNavigator.getInstance().closeActivity(1, CaptureActivity.this);
    }
  };
  
  private View dialogView = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.capture);


    // Must run before any CameraManager.get() call in initCamera or onPause.
    CameraManager.init(getApplication());

    previewing = false;

    viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);

    hintText = (TextView) findViewById(R.id.text_help);
    hintText.setText(R.string.scan_text);

    backButton = (ImageButton) findViewById(R.id.back_img);
    helpText = (TextView) findViewById(R.id.text_help);
    helpText.setOnClickListener(new View.OnClickListener() {      
      @Override
      public final void onClick(View v) {
        ActivityNavigator.getInstance().closeActivity(1, CaptureActivity.this);
      }
    });
    // Mirrors the label's pressed state onto the back button. It returns false so the click
    // listener above still fires.
    helpText.setOnTouchListener(new View.OnTouchListener() {    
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
    backButton.setOnClickListener(new View.OnClickListener() {      
      @Override
      public final void onClick(View v) {   
          ActivityNavigator.getInstance().closeActivity(1, CaptureActivity.this);
      }});

    containerLayout = (LinearLayout) findViewById(R.id.container_help);
    // Highlights the help image while the container is pressed; returning false lets the click
    // that opens the help page go through.
    containerLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        ImageView linkTv = (ImageView) findViewById(R.id.image_help);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            linkTv.setPressed(true);

            break;
          case MotionEvent.ACTION_UP:
            linkTv.setPressed(false);
            break;
        }
        return false;
      }
    });

    containerLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        ActivityNavigator.getInstance().openPage(6, 1, null, null, CaptureActivity.this);
      }
    });

    
    // The dialog view is inflated once here, and showResultDialog reuses its widgets for every
    // message.
    dialogView = View.inflate(this, R.layout.iuiui_result_dialog, null);
    
    dialogMessage = (TextView) dialogView.findViewById(R.id.iuiui_scan_dlg_message);
    dialogDivider = dialogView.findViewById(R.id.dialog_divider);
    wifiButton = (Button) dialogView.findViewById(R.id.iuiui_wifi_btn);
    cancelButton = (Button) dialogView.findViewById(R.id.iuiui_cancel_btn);
    dialogTitle = (TextView) dialogView.findViewById(R.id.ui_title);
    dialogTitle.getPaint().setFakeBoldText(true);
    
    // These default listeners are installed again by showResultDialog before each show, because
    // one message swaps them out.
    resultDialog = new Dialog(this, R.style.scan_diaLogTheme);
    resultDialog.setOnDismissListener(dismissListener);
    resultDialog.setOnCancelListener(cancelListener);
    resultDialog.setContentView(dialogView);
    
    wifiButton.setOnClickListener(new View.OnClickListener() {      
      @Override
      public final void onClick(View v) {      
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        Logger.debug("xyz", "ici A");
        // Dismissing first fires the current dismiss listener; the Settings screen is then opened
        // on top of this activity.
        resultDialog.dismiss();
        startActivityForResult(intent, 1);
      } 
    });
    
    cancelButton.setOnClickListener(new View.OnClickListener() {      
      @Override
      public final void onClick(View v) {
        // Dialog.cancel() fires the cancel listener and then dismisses, so the dismiss listener
        // runs as well.
        resultDialog.cancel();
      }
    });
    
    dialogHint = (TextView) dialogView.findViewById(R.id.iuiui_scan_dlg_hint);
    dialogDetail = (TextView) dialogView.findViewById(R.id.iuiui_scan_dlg_detail);
    
    initExtraInfo();

    pendingParam = (String) viewParam;

    // Stopped in onDestroy and reset on every decoded result.
    inactivityTimer = new InactivityTimer(this);
    startTime = System.currentTimeMillis();
  }
  
  /**
   * 初始化extraInfo
   */
  private void initExtraInfo() {
    // The map is built as an anonymous HashMap subclass. VERSION falls back to "0" when the
    // package info is missing, and IP falls back to an empty string when there is no Wi-Fi
    // address.
    extraInfo = new HashMap<String, String>() {{
      put("FLAG:", "ShouJiKong");
      PackageInfo packageInfo = PackageUtils.getPackageInfo(DaemonApplication.appContext, "com.drarivik.ShouJiKong.AndroidDaemon");
      put("VERSION:", String.format("%d", packageInfo == null ? 0 : packageInfo.versionCode));
      String ip = WakeLockManager.getWifiIpAddress(DaemonApplication.appContext);
      Logger.debug("CaptureActivity", ip);
      put("IP:", ip == null ? "" : ip);
      // The fixed port is formatted as decimal text, for example "20202".
      put("PORT:", String.format("%d", Integer.valueOf(20202)));
      put("SERIAL:", AndroidVersion.getUsbSerial());
      put("BRAND:", Build.BRAND);
      put("MODEL:", Build.MODEL);
      put("PID:", AndroidVersion.getUsbProductId());
      put("VID:", AndroidVersion.getUsbVendorId());
      put("SN:", AndroidVersion.getSerialNo());
      put("VEREX:", Integer.toString(1));
    }};
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    // Rebuilt on every resume so the IP entry matches the Wi-Fi network the device is on now.
    initExtraInfo();
    final Result result = lastResult;
    final SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    // If the surface survived the pause, surfaceCreated will not fire again, so the camera is
    // opened here. Otherwise this class registers as the callback and waits.
    if (previewing) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
      // Push-buffer surfaces are needed for camera preview on older Android releases and are
      // ignored on newer ones.
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    decodeFormats = null;
    characterSet = null;
    // setScanLineStep is static; 5 restarts the scan-line animation, and onPause and the timeout
    // case set it to 0.
    ViewfinderView.setScanLineStep(5);
    // Without Wi-Fi the need-Wi-Fi dialog is shown. showResultDialog calls onPause, so a camera
    // just opened above is closed again.
    if (!WakeLockManager.isWifiConnected(DaemonApplication.appContext)) {
      showResultDialog(R.string.wifi_need_wifi_msg);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    // Dropping the reference makes the next initCamera build a new handler instead of reusing the
    // one that has quit.
    if (handler != null) {
      handler.quit();
      handler = null;
    }
    CameraManager.get().closeDriver();
    ViewfinderView.setScanLineStep(0);
  }
  
  public final boolean isScreenResumed() {
    return resumed;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    inactivityTimer.stop();
    lastResult = null;
    super.onDestroy();
  }

  /**
   * A barcode has been decoded; hands its text and the device info to the handler.
   *
   * @param rawResult The contents of the barcode.
   */
  public final void handleResult(final Result rawResult) {
    inactivityTimer.resetTimer();
    lastResult = rawResult;
    final String rawResultText = rawResult.getText();
    // Empty text produces only a toast; nothing reaches the handler. Note that handler must be
    // non-null here, which holds only while the camera is open.
    if (rawResultText.equals("")) {
      Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
    } else {
        // The message carries the trimmed text in its data Bundle under "BarCodeString", the
        // extraInfo map as obj, and decode_succeeded as what.
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("BarCodeString",rawResultText.trim());
        message.obj = extraInfo;

        message.setData(bundle);
        message.what = R.id.decode_succeeded;
        handler.sendMessage(message);
    }
  }

  /**
   * Maps outcome ids to dialogs and reports. Failures call reportPcConnect with false and code 0,
   * 1 or 2, and success calls it with true and 255; a timeout is not reported. Ids not listed are
   * ignored.
   */
  public final void handleAction(int actionId) {
    switch (actionId) {
      case R.id.action_no_connect_wifi:
        KInfocReporter.reportPcConnect(false, 0);
        showResultDialog(R.string.wifi_no_connect_pc_msg);
        break;
      case R.id.action_no_wifi:
        showResultDialog(R.string.wifi_no_wifi_msg);
        KInfocReporter.reportPcConnect(false, 1);
        break;
      case R.id.action_success_connect:
        // On success the next page opens, this activity closes, and then a pairing toast is shown.
        ActivityNavigator.getInstance().openPage(4, 1, null, null, CaptureActivity.this);
        ActivityNavigator.getInstance().closeActivity(0, CaptureActivity.this);
        this.showToast(getString(R.string.pairing_success_toast_msg), Toast.LENGTH_SHORT);
        KInfocReporter.reportPcConnect(true, 255);
        break;
      case R.id.action_no_connect_pc:
        this.showResultDialog(R.string.wifi_no_connect_server_msg);
        KInfocReporter.reportPcConnect(false, 2);
        break;
      case R.id.action_connect_timeout:
        this.showResultDialog(R.string.scanner_qr_timeout);
        ViewfinderView.setScanLineStep(0);
        break;
      case R.id.action_connect_pc_error:
      case R.id.action_connect_error_click:
        // Both error ids only close a dialog that is showing; any exception from dismiss is
        // swallowed. Only the click variant also restarts the scan line and shows the retry toast.
        if (resultDialog != null && resultDialog.isShowing()) {
          try {
            resultDialog.dismiss();
            if (actionId == R.id.action_connect_error_click) {
              ViewfinderView.setScanLineStep(5);
              this.showToast(R.string.scanner_qr_retry, Toast.LENGTH_SHORT);
            }
          }catch(Exception e){
            
          }
        }
        break;
    }
  }

  /**
   * Initialize the camera.
   *
   * @param surfaceHolder The surface object which the camera will draw preview frames into.
   */
  private void initCamera(final SurfaceHolder surfaceHolder) {
    // If the driver fails to open, the method returns without a handler, so no decoding happens
    // until a later resume or surface creation opens the camera.
    try {
      CameraManager.get().openDriver(surfaceHolder);
    } catch (final IOException ioe) {
      return;
    } catch (final RuntimeException e) {
      return;
    }
    if (handler == null) {
      handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
  }

  @Override
  public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
  }

  @Override
  public void surfaceCreated(final SurfaceHolder holder) {
    // The flag is set before opening the camera so that a repeated surfaceCreated does not open it
    // twice.
    if (!previewing) {
      previewing = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(final SurfaceHolder holder) {
    previewing = false;
  }

  public final ViewfinderView getViewfinder() {
    return viewfinder;
  }

  public final Handler getHandler() {
    return handler;
  }

  public final void drawViewfinder() {
    viewfinder.clearResultBitmap();

  }
  /**
   * Shows the result dialog for the given message string resource.
   *
   * @param resId
   */
  private void showResultDialog(final int resId) {
    // Every widget is reset to the default layout first, because the shared dialog may still show
    // changes made for an earlier message.
    dialogTitle.setText(R.string.wifi_dlg_title);
    dialogDivider.setVisibility(View.VISIBLE);
    wifiButton.setText(R.string.wifi_dlg_bind_wifi);
    wifiButton.setVisibility(View.VISIBLE);
    cancelButton.setText(R.string.wifi_dlg_cancel);
    cancelButton.setVisibility(View.VISIBLE);
    dialogDetail.setTextColor(0xFF00FF00);
    dialogHint.setTextColor(0xFF00FF00);
    dialogDetail.setVisibility(View.VISIBLE);
    dialogHint.setVisibility(View.VISIBLE);
    resultDialog.setOnCancelListener(cancelListener);
    resultDialog.setOnDismissListener(dismissListener);
    // Each case overrides part of the defaults. For example, the timeout case hides the divider
    // and both buttons, so the dialog can only be closed by cancelling it.
    switch(resId) {
      case R.string.wifi_no_wifi_msg:
        dialogMessage.setText(resId);
        cancelButton.setText(R.string.scanner_qr_dlg_confirm);
        wifiButton.setVisibility(View.GONE);
        break;
      case R.string.wifi_need_wifi_msg:
        dialogTitle.setText(R.string.wifi_dlg_important_tip);
        dialogMessage.setText(resId);
        dialogHint.setVisibility(View.GONE);
        dialogDetail.setVisibility(View.GONE);
        resultDialog.setOnCancelListener(wifiCancelListener);
        resultDialog.setOnDismissListener(silentDismissListener);
        wifiButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.back);
        break;
      case R.string.scanner_qr_timeout:
        dialogDivider.setVisibility(View.GONE);
        dialogMessage.setText(resId);
        dialogTitle.setText(R.string.scanner_qr_timeout_title);
        wifiButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        break;
      case R.string.wifi_no_connect_pc_msg:
        dialogMessage.setText(resId);
        cancelButton.setText(R.string.back);
        wifiButton.setVisibility(View.VISIBLE);
        break;
      case R.string.wifi_no_connect_server_msg:
        dialogMessage.setText(resId);
        cancelButton.setText(R.string.scanner_qr_dlg_confirm);
        wifiButton.setVisibility(View.GONE);
        break;
    }
    // Stops the camera, handler and scan line while the dialog is visible; the dismiss or cancel
    // listener resumes them later.
    onPause();

    // Makes the dialog span the full display width and dims the screen behind it by 0.7.
    WindowManager.LayoutParams p = resultDialog.getWindow().getAttributes();
    Display d = getWindowManager().getDefaultDisplay();
    p.width = d.getWidth();
    p.dimAmount = 0.7f;
    resultDialog.getWindow().setAttributes(p);
    resultDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    resultDialog.show();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes through ActivityNavigator and is consumed. Menu is swallowed, and any other key
    // goes to the default handling.
    switch(keyCode) {
    case KeyEvent.KEYCODE_BACK:
      ActivityNavigator.getInstance().closeActivity(1, this);
      return true;
    case KeyEvent.KEYCODE_MENU:
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
