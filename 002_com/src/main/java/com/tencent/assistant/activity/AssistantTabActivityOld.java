/*
 * Older assistant tab page that shows a single ListView backed by AssistantTabAdapter under a
 * HomePageTitleView. onCreate initializes ConfigStore, builds the list, and registers the
 * app-state and data listeners that onDestroy removes. It then reports a click for a preselected
 * adapter row. Adapter listeners follow onResume and onPause, and messages 3 and 4 are posted to
 * the handler after each resume.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.data.DataListener;
import com.tencent.assistant.data.DataManager;
import com.tencent.assistant.adapter.AssistantTabAdapter;
import com.tencent.assistant.component.HomePageTitleView;
import com.tencent.assistant.config.ConfigStore;
import com.tencent.assistant.login.utils.LoginInfoUtils;
import com.tencent.assistant.module.AccountManager;
import com.tencent.assistant.module.AppStateManager;
import com.tencent.assistant.module.callback.AppChangeListener;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.st.StatReporter;

public class AssistantTabActivityOld extends ShareBaseActivity implements HomePageTitleView.LogoClickEventListener {

    private Context context;
    private HomePageTitleView titleView;
    private ListView listView;
    private DataManager dataManager;
    
    AssistantTabAdapter adapter;

    private final int messageDelay = 300; // 延时刷新，避免点击出现动画卡顿

    AppChangeListener appChangeListener = new OldAppChangeHandler(this);

    private Handler handler = new OldUiMessageHandler(this);

    protected DataListener uiEventListener = new OldUiEventHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asistant_layout);
        context = this;
        initStatistics();
        initListView();
        AppStateManager.getInstance().registerListener(appChangeListener);
        getDataManager().registerListener(uiEventListener);
        // An index of -1 means no row is preselected; otherwise that row's slot tag is reported as
        // a click.
        if (adapter != null && adapter.getSelectedIndex() != -1) {
            reportClick(adapter.getSlotTag(adapter.getSelectedIndex()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.registerListeners();
        }
        handler.sendEmptyMessageDelayed(3, messageDelay);
        handler.sendEmptyMessageDelayed(4, messageDelay);
        titleView.resumeDownloadButton();
        titleView.setLoginState(AccountManager.getInstance().isLoggedIn());
    }
    
    @Override
    protected void onPause() {
        if (adapter != null) {
            adapter.unregisterListeners();
        }
        titleView.pauseDownloadButton();
        super.onPause();
    }

    private void initStatistics() {
        ConfigStore.getInstance().init();
    }

    private void initListView() {
        // The cast holds because context is this activity; the page ID is read once at creation.
        int pageId = ((BaseActivity) context).getPageId();
        listView = (ListView) findViewById(R.id.sliding_frame_layout);
        adapter = new AssistantTabAdapter(context);
        listView.setDivider(null); // 禁用分隔线
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OldItemClickListener(this, pageId));
        
        titleView = (HomePageTitleView) findViewById(R.id.title_view);
        titleView.setLogoClickListener(this);
    }

    @Override
    public int getLoginType() {
        return 0;
    }
    
    @Override
    public int getPageId() {
        // A non-empty login ticket selects the logged-in page ID.
        return !TextUtils.isEmpty(LoginInfoUtils.getTicket())
                ? STConst.ST_PAGE_ASSISTANT_LOGIN
                : STConst.ST_PAGE_ASSISTANT;
    }
    
    @Override
    public String getStatTitle() {
        return titleView != null ? titleView.getSearchText() : "";
    }
    
    @Override
    public boolean hasStatTitle() {
        return false;
    }
    
    /**
     * Removes pending messages 3 and 4 so they are not handled after destruction.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(3);
        handler.removeMessages(4);
        AppStateManager.getInstance().unregisterListener(appChangeListener);
        getDataManager().unregisterListener(uiEventListener);
    }

    final DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }
    
    /**
     * Reports code 100 with this page's ID and the previous page's ID.
     */
    private void reportClick(String slot) {
        StatReporter.getInstance().report(getPageId(), getPrePageId(), slot, 100, (byte) 0, null);
    }

    @Override
    public void scrollToTop() {
        // setSelection(0) jumps straight to the first row without a smooth scroll.
        listView.setSelection(0);
    }
}
