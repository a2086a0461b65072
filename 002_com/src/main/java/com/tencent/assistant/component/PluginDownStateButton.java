/*
 * Drives one plugin's download-or-launch button. bind stores the AppItem and PluginStartEntry and
 * calls refreshState, which derives an AppState and sets the text, background, and whether the
 * button or the progress bar shows. registerListeners subscribes to eleven dispatcher codes. For
 * the bound package, handleUIEvent records installFailed or loadFailed, raises the entry's version
 * code, or launches the plugin through PluginProxyActivity and finishes hostActivity, then
 * refreshes. bind and setHostActivity must precede registerListeners, clicks or events, since
 * those paths use startEntry, appItem and hostActivity unchecked. Once predownload is set, clicks
 * are only reported and events are ignored.
 */
package com.tencent.assistant.component;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst.AppState;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.download.SimpleDownloadInfo.UIType;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.manager.AppStateManager;
import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.model.PluginStartEntry;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;
import com.tencent.assistant.plugin.proxy.PluginProxyActivity;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.FileSizeUtils;
import com.tencent.assistant.utils.StatUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;

/**
 * 这个Button绑定插件下载AppInfo
 * 
 */
public class PluginDownStateButton extends RelativeLayout implements UIEventListener {
    /**
     * When true, refreshState skips the INSTALLED branch, so the state comes from the download
     * task even if a new enough version is installed.
     */
    private boolean needUpdate;

    private Context context;

    private LayoutInflater inflater;

    private Button stateButton;

    private ProgressBar downloadProgressBar;
    private TextView floatingText;
    private TextView fileSizeText;

    private AppItem appItem;

    private AstApp app;

    private Activity hostActivity;

    /**
     * This flag and loadFailed are set by handleUIEvent; either one makes the installed,
     * downloaded or installing states show the preload-failure text.
     */
    private boolean installFailed = false;

    private boolean loadFailed = false;

    /**
     * Clicks do nothing until setClickEnabled(true).
     */
    boolean clickable = false;

    /**
     * Set in bind from the task's UI type. When true, refreshState reports DOWNLOAD, and clicks,
     * event handling and the launch in registerListeners are skipped.
     */
    boolean predownload = false;

    PluginStartEntry startEntry;

    public PluginDownStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initViews();
        app = AstApp.getInstance();

        setOnClickListener(clickListener);

    }

    private void reportClick(int actionType) {

        // Both ids default to 2000 when the context isn't a BaseActivity; otherwise the page and
        // previous page come from it.
        int preSlotId = 2000;
        int pageId;
        if (context instanceof BaseActivity) {
            pageId = ((BaseActivity) context).getPageId();
            preSlotId = ((BaseActivity) context).getPrePageId();
        } else {
            pageId = 2000;
        }
        String extraInfo = "";

        // Joins plugin id, package, start activity and a trailing 2 with "|"; the string stays
        // empty without a start entry.
        if (startEntry != null) {
            extraInfo = startEntry.getPluginId() + "|" + startEntry.getPackageName() + "|"
                    + startEntry.getStartActivity() + "|2";
        }
        StatUtils.report(6, new StatEvent(pageId, preSlotId, "03_001", actionType, extraInfo));
    }

    public PluginDownStateButton(Context context) {
        this(context, null);
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The click is reported with action 200 before the predownload check, so clicks that
            // launch nothing are still recorded. The lookup needs the exact version in startEntry;
            // if found, the plugin starts and hostActivity finishes.
            if (!clickable) {
                return;
            }
            reportClick(200);
            // 先检查是否已经安装
            if (!predownload) {
                // 已经安装不会再触发下载
                PluginInfo pInfo = PluginInfoManager.getInstance().getPlugin(
                        startEntry.getPackageName(), startEntry.getVersionCode());
                // 如果已经安装，马上启动
                if (pInfo != null) {
                    PluginProxyActivity.startPluginActivity(context, pInfo.getPackageName(), pInfo.getVersion(),
                            startEntry.getStartActivity(), pInfo.getInProcess(), null, pInfo.getLaunchApplication());
                    hostActivity.finish();
                }
                // Refreshes whether or not the plugin was found.
                refreshState();
            }
        }
    };

    public void registerListeners() {
        // Registers for eleven codes; unregisterListeners removes the same eleven, so pair the two
        // calls to stop events reaching this view.
        app.getEventDispatcher().addUIEventListener(1105, this);
        app.getEventDispatcher().addUIEventListener(1103, this);
        app.getEventDispatcher().addUIEventListener(1107, this);
        app.getEventDispatcher().addUIEventListener(1104, this);
        app.getEventDispatcher().addUIEventListener(1106, this);
        app.getEventDispatcher().addUIEventListener(1108, this);
        app.getEventDispatcher().addUIEventListener(1115, this);
        app.getEventDispatcher().addUIEventListener(1114, this);
        app.getEventDispatcher().addUIEventListener(1117, this);
        app.getEventDispatcher().addUIEventListener(1116, this);
        app.getEventDispatcher().addUIEventListener(1126, this);

        // 如果不是预下载，需要刷新
        if (!predownload) {
            // Registering also checks once for a plugin installed at the exact entry version and,
            // if one is found, launches it and finishes the host immediately.
            PluginInfo pInfo = PluginInfoManager.getInstance().getPlugin(
                    startEntry.getPackageName(), startEntry.getVersionCode());
            if (pInfo != null) {
                PluginProxyActivity.startPluginActivity(context, pInfo.getPackageName(), pInfo.getVersion(),
                        startEntry.getStartActivity(), pInfo.getInProcess(), null, pInfo.getLaunchApplication());
                hostActivity.finish();
            }
            refreshState();
        }
    }

    public void unregisterListeners() {
        app.getEventDispatcher().removeUIEventListener(1105, this);
        app.getEventDispatcher().removeUIEventListener(1103, this);
        app.getEventDispatcher().removeUIEventListener(1107, this);
        app.getEventDispatcher().removeUIEventListener(1104, this);
        app.getEventDispatcher().removeUIEventListener(1106, this);
        app.getEventDispatcher().removeUIEventListener(1108, this);
        app.getEventDispatcher().removeUIEventListener(1114, this);
        app.getEventDispatcher().removeUIEventListener(1115, this);
        app.getEventDispatcher().removeUIEventListener(1117, this);
        app.getEventDispatcher().removeUIEventListener(1116, this);
        app.getEventDispatcher().removeUIEventListener(1126, this);
    }

    private void initViews() {
        inflater.inflate(R.layout.component_plugin_down_button, this);
        stateButton = (Button) findViewById(R.id.state_btn);
        downloadProgressBar = (ProgressBar) findViewById(R.id.appdownload_progress_bar);
        floatingText = (TextView) findViewById(R.id.app_floating_txt);
        fileSizeText = (TextView) findViewById(R.id.file_size_txt);
    }

    /**
     * refreshState runs before predownload is read from the task, so this first refresh uses the
     * previous predownload value; a null task leaves predownload unchanged.
     */
    public void bind(AppItem appItem,PluginStartEntry startEntry) {
        this.appItem = appItem;
        this.startEntry = startEntry;
        refreshState();

        DownloadTask2 downloadTask = AppStateManager.getInstance().getDownloadTask(appItem);

        if (downloadTask != null) {
            if (downloadTask.uiType == UIType.PLUGIN_PREDOWNLOAD) {
                predownload = true;
            } else {
                predownload = false;
            }

        }
    }

    /** An installed older version of the plugin is to be downloaded again. */
    public void setNeedUpdate(boolean needUpdate) {
        // Takes effect at the next refreshState.
        this.needUpdate = needUpdate;
    }

    public void setClickEnabled(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * 更新状态和点击事情.
     */
    private void refreshState() {
        // The installed plugin is looked up by package only. It counts as INSTALLED when its
        // version is at least appItem.versionCode and needUpdate is false, for example installed 5
        // against item 5; otherwise the download task decides.
        AppState state = null;

        DownloadTask2 downloadTask = null;
        PluginInfo pInfo = PluginInfoManager.getInstance().getPlugin(startEntry.getPackageName());
        if (pInfo != null && pInfo.getVersion() >= appItem.versionCode && !needUpdate) {
            state = AppState.INSTALLED;
        } else {

            downloadTask = AppStateManager.getInstance().getDownloadTask(appItem);
            // 此时我们用预下载状态
            if (downloadTask == null) {
                // A missing task is created with the PLUGIN_PREDOWNLOAD UI type so AppStateHelper
                // has a task to judge.
                downloadTask = AppStateManager.getInstance().createDownloadTask(appItem, UIType.PLUGIN_PREDOWNLOAD);
            }

            state = AppStateHelper.getAppState(downloadTask, appItem, pInfo);
            if (predownload) {
                // predownload overrides whatever state the helper derived.
                state = AppState.DOWNLOAD;
            }

        }

        // In the INSTALLED branch downloadTask stays null, so updateText leaves the progress bar
        // as it was.
        updateTextColor(state);
        updateText(downloadTask, state);
        updateBackground(state);
        updateVisibility(state);
    }

    /**
     * 更新progress bar的状态和Button的状态 对于 DOWNLOADING PAUSED QUEUING FAIL 状态，只显示ProgressBar
     * 对于其他状态，隐藏Progress Bar，只显示Button
     */
    private void updateVisibility(AppState state) {
        switch (state) {
            case DOWNLOADING:
            case PAUSED:
            case QUEUING:
            case FAIL:
                setProgressVisibility(View.VISIBLE);
                setButtonVisibility(View.GONE);
                break;
            default:
                setProgressVisibility(View.GONE);
                setButtonVisibility(View.VISIBLE);
                break;
        }

        // 更新插件文件大小文本
        if (state == AppState.DOWNLOAD || state == AppState.UPDATE) {
            fileSizeText.setVisibility(View.VISIBLE);
        } else {
            fileSizeText.setVisibility(View.GONE);
        }
    }

    private void setProgressVisibility(int visibility) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(visibility);
        }
    }

    private void setButtonVisibility(int visibility) {
        if (stateButton != null) {
            stateButton.setVisibility(visibility);
        }
    }

    private void updateBackground(AppState state) {
        if (state == null) {
            return;
        }

        switch (state) {
            case DOWNLOADING:
            case PAUSED:
            case QUEUING:
            case FAIL:
                stateButton.setBackgroundResource(R.drawable.btn_blue_selector);
                break;
            case DOWNLOAD:
            case UPDATE:
                stateButton.setBackgroundResource(R.drawable.btn_green_selector);
                break;
            case INSTALLED:
            case DOWNLOADED:
            case INSTALLING:
                stateButton.setBackgroundResource(R.drawable.appdetail_bar_bg_selector);
                break;
            case UNINSTALLING:
                // UNINSTALLING keeps the previous background.
                break;
            default:
                stateButton.setBackgroundResource(R.drawable.btn_green_selector);
                break;
        }
    }

    private void updateText(DownloadTask2 downloadTask, AppState state) {

        if (state == null) {
            return;
        }
        int progress = 0;
        int secondaryProgress = 0;
        // Progress is read only when the task has a response; secondary progress is always 0.
        if (downloadTask != null && downloadTask.response != null) {
            progress = SimpleDownloadInfo.getPercent(downloadTask);
            setProgress(progress, secondaryProgress);
        }

        switch (state) {
            case DOWNLOADING:
                // Shows the percentage, for example 42 as "42%", or the pause text when there is
                // no task.
                String text = progress + "%";
                if (downloadTask == null) { 
                    text = context.getResources().getString(R.string.downloading_display_pause);  
                }
                floatingText.setText(text);
                break;

            case PAUSED:
            case FAIL:
                floatingText.setText(R.string.appbutton_continuing);
                break;

            case QUEUING:
                floatingText.setText(R.string.queuing);
                break;

            case DOWNLOAD:
                floatingText.setText(R.string.plugin_download);
                fileSizeText.setText("(" + FileSizeUtils.formatSize(appItem.fileSize) + ")");
                break;

            case UPDATE:
                floatingText.setText(R.string.plugin_update);
                fileSizeText.setText("(" + FileSizeUtils.formatSize(appItem.fileSize) + ")");
                break;
            case INSTALLED:
            case DOWNLOADED:
            case INSTALLING:
                // A recorded install or load failure replaces the installing text with the
                // preload-failure text.
                if (loadFailed || installFailed) {
                    floatingText.setText(R.string.plugin_preload_fail_txt);
                } else {
                    floatingText.setText(R.string.plugin_installing);
                }
                break;
            case ILLEGAL:
                // ILLEGAL leaves the previous text.
                break;
            default:
                floatingText.setText(R.string.appbutton_unknown);
                break;
        }
    }

    private void setProgress(int progress, int secondaryProgress) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setProgress(progress);
            downloadProgressBar.setSecondaryProgress(secondaryProgress);
            invalidate();
        }
    }

    private void updateTextColor(AppState state) {
        // The color is white for every state; the state argument isn't read.
        floatingText.setTextColor(context.getResources().getColor(android.R.color.white));

    }

    @Override
    public void handleUIEvent(Message msg) {

        // All events are ignored once predownload is set.
        if (predownload) {
            // 如果已经是预下载的，那么不监听这些事件
            return;
        }

        String plugName = "";
        // plugName stays empty unless obj is a String; events whose package differs from the bound
        // AppItem's are dropped.
        if (msg.obj instanceof String) {
            plugName = (String) msg.obj;
        }
        if (!plugName.equals(appItem.getPackageName())) {
            return;
        }
        switch (msg.what) {
            case 1114:
                // Adopts a newer installed version into startEntry so the exact-version lookup
                // finds it; the lookup and launch then run on a TemporaryThreadManager thread.
                PluginInfo pInfo = PluginInfoManager.getInstance().getPlugin(plugName);
                if (pInfo != null && pInfo.getVersion() > startEntry.getVersionCode()) {
                    startEntry.setVersionCode(pInfo.getVersion());
                }
                TemporaryThreadManager.get().start(new Runnable() {
                    @Override
                    public void run() {
                        PluginInfo pInfo = PluginInfoManager.getInstance().getPlugin(
                                startEntry.getPackageName(), startEntry.getVersionCode());
                        if (pInfo != null) {
                            PluginProxyActivity.startPluginActivity(context, pInfo.getPackageName(), pInfo.getVersion(),
                                    startEntry.getStartActivity(), pInfo.getInProcess(), null,
                                    pInfo.getLaunchApplication());
                            hostActivity.finish();
                        }
                    }
                });
                // Cleared immediately, before the background launch has run.
                installFailed = false;
                break;
            case 1115:
            case 1126:
                // Both codes show the install-failure toast and record installFailed.
                Toast.makeText(context, R.string.plugin_install_fail, Toast.LENGTH_SHORT)
                        .show();
                installFailed = true;
                break;
            case 1116:
                // Same version bump as 1114, but the lookup and launch happen on this thread; a
                // miss shows a toast and sets loadFailed.
                PluginInfo pInfoTemp = PluginInfoManager.getInstance().getPlugin(plugName);
                if (pInfoTemp != null && pInfoTemp.getVersion() > startEntry.getVersionCode()) {
                    startEntry.setVersionCode(pInfoTemp.getVersion());
                }
                PluginInfo info = PluginInfoManager.getInstance().getPlugin(
                        startEntry.getPackageName(), startEntry.getVersionCode());
                if (info != null) {
                    PluginProxyActivity.startPluginActivity(context, info.getPackageName(), info.getVersion(),
                            startEntry.getStartActivity(), info.getInProcess(), null, info.getLaunchApplication());
                    hostActivity.finish();
                    loadFailed = false;
                } else {
                    Toast.makeText(context, R.string.plugin_entry_not_exist, Toast.LENGTH_SHORT).show();
                    loadFailed = true;
                }
                break;
            case 1117:
                Toast.makeText(context, R.string.plugin_preload_fail_toast, Toast.LENGTH_SHORT).show();
                loadFailed = true;
                break;
        }
        // Runs for every event that passed the filters, including registered codes with no case
        // above.
        refreshState();
    }
}
