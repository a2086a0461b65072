/*
 * Shows a plugin's detail page for the PluginStartEntry passed in the intent. onCreate looks up
 * the plugin's app item and finishes when the entry or the item is missing; otherwise it fills
 * title, icon and description, shows an update tip when the installed plugin's version differs
 * from the entry's version code, and binds the download button. The button's listeners follow the
 * resume and pause cycle, and the first resume checks whether the required version is downloaded
 * but not installed and, if so, installs it on a background thread.
 */
package com.tencent.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.component.PluginDownStateButton;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.manager.AppStateManager;
import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.model.PluginStartEntry;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.plugin.PluginInfo;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.io.Serializable;

/**
 * 插件详情页
 */
public class PluginDetailActivity extends BaseActivity {

    private SecondNavigationTitleView titleView;
    private TXImageView picView;
    private TextView descText;
    private PluginDownStateButton downButton;
    private TextView updateTipsText;
    private PluginStartEntry pluginEntry;
    /**
     * Limits the downloaded-but-not-installed check to the first onResume of each instance.
     */
    private boolean firstResume = true;
    
    @Override
    public int getPageId() {
        return STConst.ST_PAGE_PLUGIN;
    }
    
    /**
     * Joins plugin id, package name and entry name with a trailing 2, e.g. id 7, package a.b and
     * entry main give 7|a.b|main|2; empty when no entry was passed.
     */
    @Override
    public String getStatExtraInfo() {
        return pluginEntry != null ? pluginEntry.getPluginId() + "|" + pluginEntry.getPackageName() + "|" + pluginEntry.getEntryName() + "|2" : "";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_detail);
        
        Intent intent = getIntent();
        // A missing extra leaves pluginEntry null, and the activity finishes below.
        if (intent != null && intent.hasExtra("plugin_start_entry")) {
            Serializable serializable = intent.getSerializableExtra("plugin_start_entry");
            pluginEntry = (PluginStartEntry) serializable;
        }
        
        initViews();
        
        if (pluginEntry != null) {
            AppItem appItem = AppStateManager.getInstance().getAppItem(pluginEntry.getPluginId());
            if (appItem == null) {
                Toast.makeText(this, R.string.plugin_not_exist, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                titleView.setTitle(appItem.name);
                titleView.updateTitle();
                picView.setImageUrl(appItem.iconUrl, R.drawable.icon_default_pic_empty, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
                descText.setText(appItem.description);
                PluginInfo pluginInfo = PluginInfoManager.getInstance().getPlugin(pluginEntry.getPackageName());
                // Only a plugin that is installed with a different version counts as needing an
                // update; with no installed plugin there is no tip and setNeedUpdate(false).
                if (pluginInfo != null && pluginInfo.getVersion() != pluginEntry.getVersionCode()) {
                    updateTipsText.setText(String.format(getResources().getString(R.string.plugin_update_tips), appItem.name));
                    updateTipsText.setVisibility(View.VISIBLE);
                    downButton.setNeedUpdate(true);
                } else {
                    updateTipsText.setVisibility(View.GONE);
                    downButton.setNeedUpdate(false);
                }
                downButton.bind(appItem, pluginEntry);
            }
        } else {
            finish();
        }
    }

    /**
     * Reuses the app item's existing download task or creates one with the plugin predownload UI
     * type; returns null when the item is unknown.
     */
    private DownloadTask2 findDownloadTask() {
        DownloadTask2 task = null;
        AppItem appItem = AppStateManager.getInstance().getAppItem(pluginEntry.getPluginId());
        if (appItem != null) {
            task = AppStateManager.getInstance().getDownloadTask(appItem);
            if (task == null) {
                task = AppStateManager.getInstance().createDownloadTask(appItem, SimpleDownloadInfo.UIType.PLUGIN_PREDOWNLOAD);
            }
        }
        return task;
    }
    
    /**
     * Must run before onCreate fills the views; the title text is set later from the app item.
     */
    private void initViews() {
        picView = (TXImageView) findViewById(R.id.plugin_pic);
        descText = (TextView) findViewById(R.id.plugin_desc);
        downButton = (PluginDownStateButton) findViewById(R.id.plugin_down_btn);
        downButton.setHostActivity(this);
        // 标题栏
        titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
        titleView.setBackMode(false);
        titleView.setActivity(this);
        updateTipsText = (TextView) findViewById(R.id.plugin_update_tips);
    }
    
    /**
     * 检测当前的版本的插件是否已下载
     * @param appItem
     * @param pluginEntry
     */
    private void checkPluginDownloaded(AppItem appItem, PluginStartEntry pluginEntry) {
        // getPlugin with package and version code returns null when that exact version is not
        // installed; only then is the download state checked, and a DOWNLOADED task is installed
        // off the main thread.
        if (PluginInfoManager.getInstance().getPlugin(pluginEntry.getPackageName(), pluginEntry.getVersionCode()) == null) {
            // 未安装，检测是否已下载
            DownloadTask2 downloadTask = findDownloadTask();
            AppConst.AppState state = AppStateHelper.getAppState(downloadTask, appItem, null);
            if (state == AppConst.AppState.DOWNLOADED) {
                TemporaryThreadManager.get().start(new PluginInstallRunnable(this, downloadTask, appItem));
            }
        }
    }

    /**
     * Listeners are removed on every pause and added again on resume, so the button's listeners
     * are active only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (downButton != null) {
            downButton.unregisterListeners();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (downButton != null) {
            downButton.registerListeners();
        }
        // pluginEntry is non-null here: onCreate finishes the activity otherwise, and finish
        // called from onCreate goes to onDestroy without onResume.
        if (firstResume) {
            AppItem appItem = AppStateManager.getInstance().getAppItem(pluginEntry.getPluginId());
            checkPluginDownloaded(appItem, pluginEntry);
            firstResume = false;
        }
    }
    
}
