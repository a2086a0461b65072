/*
 * Shows the PC connection status and closes itself once the daemon reports a disconnect. onCreate
 * wires the title and back handlers, draws the UI from DaemonService.isMConnected and registers
 * with DaemonMessageHub. In onMessage, arg1 0 closes the page and 1 redraws it. onCreate also
 * builds one warning dialog that showResultDialog reuses, and it replays its own launch intent
 * through onActivityResult. For connect type 1 the action button becomes a disconnect button; for
 * other types it is hidden.
 */
package com.drarivik.IMicroService.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.util.DaemonMessageHub;
import com.drarivik.IMicroService.util.MessageListener;
import com.drarivik.IMicroService.util.WakeLockManager;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidInfoActivity extends BasicActivity implements MessageListener
{
    static final String TAG = AndroidInfoActivity.class.getSimpleName();
    private ImageView statusImage;
    private TextView statusText;
    private Button actionButton;
    private RelativeLayout actionLayout;

    private TextView ssidText;
    private TextView secondarySsidText;
    private Button dialogSettingsButton;

    ImageButton backButton;
    private View dialogView = null;
    private CheckBox dialogCheckBox = null;
    private Button dialogCancelButton = null;
    private TextView dialogMessageText = null;
    private TextView dialogTitleText = null;
    Dialog dialog = null;
    private View titleView = null;
    private long lastClickTime = 0;

    private String activeEventName = "mobile_m_wifi_connect_active";
    private String failEventName = "mobile_m_wifi_connect_fail";
    private HashMap<String, Integer> intValues = new HashMap<String, Integer>();
    private HashMap<String, String> stringValues = new HashMap<String, String>();

    /**
     * Click handler that onCreate assigns to actionButton. If WakeLockManager.isWifiConnected is
     * false, a what=0 message goes through ActivityNavigator to handlerCallback, which shows the
     * disableWifi dialog. Otherwise page 5 is opened for a result. Exceptions are logged rather
     * than thrown.
     */
    public View.OnClickListener udpStartListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {
            try
            {
                Logger.debug(TAG, "start udpserver!");

                if (!WakeLockManager
                        .isWifiConnected(DaemonApplication.context))
                {
                    Message m = new Message();
                    m.what = 0;
                    ActivityNavigator.getInstance().sendMessage(m,
                            handlerCallback);
                }
                else
                // 直接连接
                {
                    Logger.debug("dev", "(\u2299v\u2299)");
                    ActivityNavigator.getInstance()
                            .openPageForResult(5, 1, null, null, 0,
                                    AndroidInfoActivity.this);
                }
            }
            catch (Exception e)
            {
                Logger.logException(TAG, e);
            }
        }

    };

    /**
     * Set by updateConnectionUi only for connect type 1. It first notifies the PC, then clears the
     * daemon's mobile connection, then closes this page and shows a toast.
     */
    public View.OnClickListener wifiDisconnectListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {

            notifyPcWifiDisconn();

            DaemonService.clearMobileConnect();

            // closeActivity is called on the class; the getInstance call before it has a result
            // that is not used.
            ActivityNavigator.getInstance();
            ActivityNavigator.closeActivity(1,
                    AndroidInfoActivity.this);

            showToast(getString(R.string.wifiClosed), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Sends {"wificonn":0} on channel 28706; JSON failures are only logged (sendSocket logs its own), so the caller
     * carries on either way.
     */
    public static void notifyPcWifiDisconn()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("wificonn", 0);
            DaemonService.sendSocket(28706, json.toString());

            Logger.debug("pcJarTag",
                    "AndroidInfoActivity: notifyPcWifiDisconn() do");
        }
        catch (JSONException e)
        {
            Logger.logException(TAG, e);
        }
    }

    public View.OnClickListener wifiSettingsListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {
            Logger.debug(TAG, "go to wifi setting!");

            Intent aIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivityForResult(aIntent, 1);
        }
    };
    /**
     * Ignores the message contents: any message delivered here shows the disableWifi dialog with a
     * null ssids array, and that case reads no ssids entry.
     */
    public MessageCallback handlerCallback = new MessageCallback()
    {
        @Override
        public final void onMessage(Message m)
        {
            showResultDialog(R.string.disableWifi, null);
        }

    };

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate ......!");
        setContentView(R.layout.connected);
        statusImage = ((ImageView) findViewById(R.id.connectedImage));
        statusText = ((TextView) findViewById(R.id.statusText));
        actionButton = ((Button) findViewById(R.id.doCmd));
        actionLayout = ((RelativeLayout) findViewById(R.id.rl_btncmds));
        ssidText = ((TextView) findViewById(R.id.versionText));
        secondarySsidText = ((TextView) findViewById(R.id.wifiText));
        // The view is cast to TextView, so R.id.titleLayout must be a TextView or a
        // ClassCastException is thrown.
        this.titleView = findViewById(R.id.titleLayout);
        ((TextView) this.titleView).setText(R.string.androidInfo);
        this.backButton = ((ImageButton) findViewById(R.id.backBtn));
        this.titleView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP, so touching the title shows the back
                // button as pressed. Returning false leaves the event unconsumed, so the title's
                // click listener still runs.
                if (event.getAction() == 0)
                    AndroidInfoActivity.this.backButton.setPressed(true);
                else if (1 == event.getAction())
                    AndroidInfoActivity.this.backButton.setPressed(false);
                return false;
            }
        });
        // Both the title and the back button close this page with closeActivity(1, this).
        this.titleView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ActivityNavigator.getInstance();
                ActivityNavigator.closeActivity(1,
                        AndroidInfoActivity.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ActivityNavigator.getInstance();
                ActivityNavigator.closeActivity(1,
                        AndroidInfoActivity.this);
            }
        });

        // 初始化ui
        updateConnectionUi(DaemonService.isMConnected());

        // Runs after the updateConnectionUi call above, so it replaces any disconnect listener set
        // there. onResume, which follows onCreate, calls updateConnectionUi again and restores
        // that listener for connect type 1.
        actionButton.setOnClickListener(udpStartListener);
        // Must be paired with removeListener in onDestroy.
        DaemonMessageHub.addListener(this);

        // 创建dialog
        this.dialogView = View.inflate(this, R.layout.view_dialog2, null);
        this.dialogMessageText = ((TextView) this.dialogView
                .findViewById(R.id.Message));
        this.dialogSettingsButton = ((Button) this.dialogView
                .findViewById(R.id.ok));
        this.dialogCancelButton = ((Button) this.dialogView
                .findViewById(R.id.cancel));
        this.dialogTitleText = ((TextView) this.dialogView
                .findViewById(R.id.title));
        this.dialog = new Dialog(this, R.style.dialog);

        this.dialog.setContentView(this.dialogView);

        dialogSettingsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent aIntent = new Intent("android.settings.WIFI_SETTINGS");
                Logger.debug("dev", "ici A");
                startActivityForResult(aIntent, 1);
                AndroidInfoActivity.this.dialog.dismiss();
            }
        });
        dialogCancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AndroidInfoActivity.this.dialog.dismiss();
            }
        });
        // Passes the launch intent to onActivityResult as if a result had arrived: request code
        // -1, and the intent's "id" extra as the result code. The default -1 matches neither case,
        // so nothing happens unless the launcher passed one of the two ids.
        onActivityResult(-1, getIntent().getIntExtra("id", -1), getIntent());
    }

    protected void onResume()
    {
        // Redraws on every resume, because the connection may have changed while the page was
        // paused. A disconnect found here closes the page.
        super.onResume();

        // 更新ui
        updateConnectionUi(DaemonService.isMConnected());
    }

    protected void onPause()
    {
        super.onPause();
    }

    // 更新ui:按连接类型显示状态,断开时关闭页面
    private void updateConnectionUi(boolean conn)
    {
        Logger.debug(TAG, "SetConnUI:" + conn);

        if (conn)
        {
            // Only connect type 1 shows the USB image and the disconnect button, and only that
            // type clears the first-connect flag. Any other connected type shows the Wi-Fi image
            // and hides both the button and its layout.
            if (DaemonService.getConnectType() == 1)
            {
                statusImage.setBackgroundResource(R.drawable.pc_connected_usb);
                actionButton.setOnClickListener(wifiDisconnectListener);// 断开按钮点击事件

                actionLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                statusText.setText(R.string.connectedBySocket);

                if (DaemonService.isFirstConnect())// 是否首次和该手机连接
                    DaemonService.clearFirstConnect();// 清除首次连接标记
            }
            else
            {
                statusImage.setBackgroundResource(R.drawable.pc_connected_wifi);
                statusText.setText(R.string.connectedByUdp);
                actionButton.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // There is no offline state: a disconnect closes the page, which is how onMessage with
            // arg1 0 ends this screen.
            ActivityNavigator.getInstance();
            ActivityNavigator.closeActivity(1, this);
        }

    }

    protected void onDestroy()
    {
        Logger.debug(TAG, "onDestroy !");
        super.onDestroy();
        DaemonMessageHub.removeListener(this);
    }

    /**
     * Resets the shared dialog state first: title, settings button visible again, cancel text. The
     * resId case then adjusts it, and an unmatched resId keeps the previous message text. ssids is
     * read only for oldWifiSet (indexes 0 and 1) and wrongSetting (index 0); disableWifi accepts
     * null.
     */
    final void showResultDialog(int resId, String[] ssids)
    {
        String title = getResources()
                .getString(R.string.warmRemind);
        this.dialogTitleText.setText(title);
        this.dialogTitleText.getPaint().setFakeBoldText(true);
        this.dialogSettingsButton.setText(getResources().getString(
                R.string.openWifiSettings));
        this.dialogSettingsButton.setVisibility(View.VISIBLE);
        this.dialogCancelButton.setText(getResources().getString(
                R.string.cancel_button));
        switch (resId)
        {
        case R.string.disableWifi:
            this.dialogTitleText.setText(getResources().getString(
                    R.string.customerInfo));
            this.dialogMessageText.setText(resId);

            break;
        case R.string.oldWifiSet:
            this.dialogMessageText.setText(resId);
            // Writes into this activity's own ssidText and secondarySsidText, not into the dialog.
            this.ssidText.setText(String.format(getResources().getString(
                    R.string.wifiConfigtip), new Object[] { ssids[0] }));
            this.secondarySsidText.setText(String.format(getResources()
                    .getString(R.string.wifiTip), new Object[] { ssids[1] }));

            break;
        case R.string.wrongSetting:
            this.dialogMessageText.setText(resId);
            this.ssidText.setText(String.format(getResources().getString(
                    R.string.wifiConfigtip), new Object[] { ssids[0] }));
            this.secondarySsidText.setText(getResources().getString(
                    R.string.wifiTip2));
            // The settings button is hidden here; each later call shows it again.
            this.dialogSettingsButton.setVisibility(View.GONE);
            break;
        }
        this.dialog.show();
    }

    /**
     * Overrides Activity.onActivityResult, so previousID holds the request code and newID the
     * result code, which is compared with R.id values. For textTipWifiNoExist, data must carry an
     * "ssids" array of at least two entries. A non-null second entry selects oldWifiSet; a null
     * one selects wrongSetting.
     */
    protected void onActivityResult(int previousID, int newID, Intent data)
    {
        super.onActivityResult(previousID, newID, data);
        switch (newID)
        {
        case R.id.textTipWifiNoExist:
            String[] ssids = data.getStringArrayExtra("ssids");
            if (data.getStringArrayExtra("ssids")[1] != null)
                showResultDialog(R.string.oldWifiSet, ssids);
            else
                showResultDialog(R.string.wrongSetting, ssids);
            break;
        case R.id.textCreatingHotSuccess:
            // The toast appears at the bottom with zero offsets, and the method returns with no
            // dialog.
            Toast toast = Toast.makeText(this, R.string.weakSigal, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            return;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch (keyCode)
        {
        // 82 is KEYCODE_MENU, which is swallowed by returning true with no action. 4 is
        // KEYCODE_BACK, which closes the page through the navigator. All other keys go to the
        // superclass.
        case 82:
            break;
        case 4:
            ActivityNavigator.getInstance();
            ActivityNavigator.closeActivity(1, this);
            break;
        default:

            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    // 接收到监听系统发来的相关消息时,触发
    @Override
    public final void onMessage(Message m)
    {
        // Values of arg1 other than 0 and 1 are ignored.
        switch (m.arg1)
        {
        case 0:
            updateConnectionUi(false);
            return;
        case 1:
            updateConnectionUi(true);
            break;
        }
        return;
    }

    @Override
    public final int getWhat()
    {
        return 2;
    }
}
