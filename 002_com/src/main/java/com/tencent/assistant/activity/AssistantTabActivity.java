/*
 * Assistant tab page: a ScrollView holds a tool GridView, a person grid, an account row and an
 * update row. The update row's badge shows the pending-update count while
 * AssistantUpdateOverTurnView cycles through a shuffled subset of updates. onCreate registers the
 * app-state and data listeners and onDestroy removes them. onResume registers the adapter
 * listeners and eleven UI event IDs and onPause removes them, so UI events reach the page only
 * while it is resumed. Messages 3 and 4 are posted to UiMessageHandler after each resume, and
 * updateUpdateBadge queues message 5 for the rotation.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.data.DataListener;
import com.tencent.assistant.data.DataManager;
import com.tencent.assistant.adapter.AssistantPersonAdapter;
import com.tencent.assistant.adapter.AssistantTabAdapterNew;
import com.tencent.assistant.component.AssistantTabGridView;
import com.tencent.assistant.component.AssistantUpdateOverTurnView;
import com.tencent.assistant.component.HomePageTitleView;
import com.tencent.assistant.component.listener.OnTMAClickListener;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.login.utils.LoginInfoUtils;
import com.tencent.assistant.login.utils.UserInfo2;
import com.tencent.assistant.module.AccountManager;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.module.AppStateManager;
import com.tencent.assistant.module.callback.AppChangeListener;
import com.tencent.assistant.protocol.jce.AppUpdateInfo;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AssistantTabActivity extends ShareBaseActivity implements HomePageTitleView.LogoClickEventListener,
        UIEventListener {

    /**
     * Same object as this, kept as a Context for the adapters, intents and dp conversions.
     */
    private Context context;
    private HomePageTitleView titleView;
    
    private TXImageView profileIcon;
    private TextView nickNameText;
    
    private LinearLayout updateLayout;
    private TextView updateNumberText;
    AssistantUpdateOverTurnView overTurnView;
    
    private ScrollView scrollView;
    private GridView gridView;
    private DataManager dataManager;
    
    private AssistantTabAdapterNew adapter;
    private AssistantTabGridView personGrid;
    AssistantPersonAdapter personAdapter;
    private LinearLayout accountLayout;
    private final int messageDelay = 300; // 延时刷新，避免点击出现动画卡顿
    /**
     * Full update list from AppStateHelper, replaced on each shuffle.
     */
    private List<AppUpdateInfo> updateList;
    /**
     * Up to maxShowCount updates in rotated order; updateUpdateBadge moves its head to the tail
     * each time it displays one.
     */
    private List<AppUpdateInfo> showList;
    /**
     * Upper bound on how many updates take part in the rotation.
     */
    private int maxShowCount = 4;
    private long rotateIntervalMs = 3000; // 默认的旋转时间
    /**
     * Tagged onto updateLayout under tma_st_slot_tag for stat reporting.
     */
    private final String statSlot = "04_001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asistant_layout2);
        context = this;
        initState();
        initViews();
        // Registered here and removed in onDestroy, so these two listeners cover the whole
        // lifetime of the activity, unlike the ones added in onResume.
        AppStateManager.getInstance().registerListener(appChangeListener);
        getDataManager().registerListener(uiEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.registerUIListener();
        }
        if (personAdapter != null) {
            personAdapter.registerListeners();
        }
        // Order matters: shuffleUpdateList must fill showList before updateUpdateBadge reads it.
        shuffleUpdateList();
        refreshProfile();
        updateUpdateBadge();
        // onDestroy cancels these two delayed messages if they are still pending.
        handler.sendEmptyMessageDelayed(3, messageDelay);
        handler.sendEmptyMessageDelayed(4, messageDelay);
        titleView.resumeDownloadButton();
        titleView.setLoginState(AccountManager.getInstance().isLoggedIn());
        // Each event ID added here has a matching removal in onPause; a new ID needs an entry in
        // both places and a case in handleUIEvent.
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1014, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1015, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1017, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1018, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1019, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1020, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1021, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1087, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1088, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1091, this);

    }
    
    @Override
    protected void onPause() {
        if (adapter != null) {
            adapter.unregisterUIListener();
        }
        if (personAdapter != null) {
            personAdapter.unregisterListeners();
        }
        if (overTurnView != null) {
            overTurnView.clearUpdateInfo();
        }
        // Removing message 5 cancels the pending rotation step; updateUpdateBadge queues it again
        // on the next resume.
        handler.removeMessages(5);
        titleView.pauseDownloadButton();
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1014, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1008, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1015, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1017, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1018, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1019, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1020, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1021, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1087, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1088, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1091, this);
        // If the grid was left stacking from the bottom, it is reset to top-down stacking with
        // normal transcript mode.
        if (gridView.isStackFromBottom()) {
            gridView.setStackFromBottom(false);
            gridView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        }
        super.onPause();
    }

    private void initState() {
        
    }

    /**
     * Takes the first min(count, maxShowCount) updates and rotates them from a random start.
     * Example: 6 updates with maxShowCount 4 gives changList 4, and start 2 yields the order 2, 3,
     * 0, 1. The count >= 1 guard keeps nextInt's bound positive; with no updates, showList stays
     * empty.
     */
    final void shuffleUpdateList() {
        if (showList == null) {
            showList = new ArrayList<AppUpdateInfo>();
        }
        showList.clear();
        updateList = AppStateHelper.getUpdateInfos();
        final int count = updateList.size();
        if (count >= 1 ) { // 有需要升级的应用
            int changList = count;
            if (count > maxShowCount) {
                changList = maxShowCount;
            }
            // 随机抽取,确定起始位置
            int start = new Random().nextInt(changList);
            int end = changList;
            if (updateList != null) {
                for (int i = start; i < end; i ++) {
                    showList.add(updateList.get(i));
                }
                for (int i = 0; i < start; i ++) {
                    showList.add(updateList.get(i));
                }
            }
        }
    }
    
    private void initViews() {
        // The cast holds because context is this activity. The page ID is read once here, so it
        // reflects the login state at creation.
        int pageId = ((BaseActivity) context).getPageId();
        scrollView = (ScrollView) findViewById(R.id.scroll_layout);
        gridView = (GridView) findViewById(R.id.sliding_frame_layout);
        adapter = new AssistantTabAdapterNew(context);
        personAdapter = new AssistantPersonAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        titleView = (HomePageTitleView) findViewById(R.id.title_view);
        titleView.setLogoClickListener(this);
        
        accountLayout = (LinearLayout) findViewById(R.id.layout_account);
        updateLayout = (LinearLayout) findViewById(R.id.layout_update);
        updateLayout.setTag(R.id.tma_st_slot_tag , statSlot);
        updateNumberText = (TextView) findViewById(R.id.tv_update_number);
        
        profileIcon = (TXImageView) findViewById(R.id.profile_icon);
        
        nickNameText = (TextView) findViewById(R.id.nick_name);
        overTurnView = (AssistantUpdateOverTurnView) findViewById(R.id.app_overturn);
        
        personGrid = (AssistantTabGridView) findViewById(R.id.layout_person);
        
        accountLayout.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        personGrid.setAdapter(personAdapter);
        // The listener keeps the page ID captured above rather than reading it again later.
        personGrid.setOnItemClickListener(new PersonItemClickListener(this, pageId));
        
        
    }

    final void openUpdateList() {
        Intent intent = new Intent(context, UpdateListActivity.class);
        intent.putExtra("preActivityTagName", getPageId());
        context.startActivity(intent);
    }

    /**
     * Logged in: shows a logout confirmation whose action is carried by LogoutConfirmDialogInfo.
     * Logged out: starts a MOBILEQ login with login_type 2 and from 8 in the bundle.
     */
    final void toggleLogin() {
        if (LoginManager.getInstance().isLogin()) {
            final ConfirmDialogInfo info = new LogoutConfirmDialogInfo(this);
            Resources resources = context.getResources();
            info.title = resources.getString(R.string.login_exit);
            info.content = resources.getString(R.string.exit_tip);
            info.leftBtnText = resources.getString(R.string.cancel);
            info.rightBtnText = resources.getString(R.string.menu_exit);
            DialogUtils.showConfirmDialog(info);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", 2);
            bundle.putInt("from", 8);
            LoginManager.getInstance().login(AppConst.IdentityType.MOBILEQ, bundle);
        }
    }

    @Override
    public int getLoginType() {
        return 0;
    }
    
    @Override
    public int getPageId() {
        // The page ID depends on the current login state, so it switches as soon as the login
        // changes.
        return LoginManager.getInstance().isLogin() 
                ? 201101
                : 201102;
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
     * Cancels the delayed messages 3 and 4 so they are not handled after destruction, and drops
     * the lifetime listeners registered in onCreate.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(3);
        handler.removeMessages(4);
        if (personAdapter != null) {
            personAdapter.unregisterListeners();
        }
        AppStateManager.getInstance().unregisterListener(appChangeListener);
        getDataManager().unregisterListener(uiEventListener);
    }

    /**
     * The badge shows the exact count up to 99 and "99+" above that, so 120 shows "99+". With zero
     * updates, it hides the badge, sets the overturn view margins to 7dp top and 19dp bottom, and
     * passes it null. If showList has entries, its head is shown and moved to the tail, so
     * repeated calls cycle through it. Message 5 is queued only when two or more entries remain.
     */
    final void updateUpdateBadge() {
        int updateCount = AppStateHelper.getUpdateCount();
        if (updateCount > 0) {
            updateNumberText.setVisibility(View.VISIBLE);
            if (updateCount > 99) {
                updateNumberText.setText("99+");
            } else {
                updateNumberText.setText("" + AppStateHelper.getUpdateCount());
            }
        } else {
            updateNumberText.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) overTurnView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = DensityUtils.dip2px(context, 7.0f);
                lp.bottomMargin = DensityUtils.dip2px(context, 19.0f);
                overTurnView.setLayoutParams(lp);
            }
            overTurnView.showUpdateInfo((AppUpdateInfo) null);
        }
        if (showList.size() != 0) {
            final AppUpdateInfo appInfo = showList.remove(0);
            showList.add(appInfo);
            overTurnView.showUpdateInfo(appInfo);
            if (showList.size() > 1 && handler != null) { // 有两个及以上的应用才需要轮换
                handler.sendEmptyMessageDelayed(5, rotateIntervalMs);
            }
        }
    }

    /**
     * Created on first use so that onCreate and onDestroy register and unregister on the same
     * instance.
     */
    final DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    @Override
    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }
    
    // ###########################################################################################
    //                                       事件处理
    // ###########################################################################################

    AppChangeListener appChangeListener = new AppChangeHandler(this);

    private OnTMAClickListener clickListener = new TmaClickHandler(this);

    /**
     * Receives messages 3, 4 and 5 posted in this class.
     */
    private Handler handler = new UiMessageHandler(this);
    
    protected DataListener uiEventListener = new UiEventHandler(this);
    
    @Override
    public void handleUIEvent(Message msg) {
        // Events 1008, 1014, 1015 and 1017 to 1021 only set needRefresh. Events 1087 and 1088
        // update the profile at once and reload data when logged in.
        switch (msg.what) {
            case 1008:
            case 1014:
            case 1015:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
            case 1021:
                needRefresh = true;
                break;
            case 1087:
            case 1088:
                refreshProfile();
                if (LoginManager.getInstance().isLogin()) {
                    getDataManager().refresh(); // 登录后即时刷新
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Set by handleUIEvent for the connection-type event IDs listed there.
     */
    boolean needRefresh = false;
    
    /**
     * Logged in: loads the network avatar from the user info at 34dp square, with tab_my_face as
     * the drawable argument. Logged out: shows the local tab_my_face at 36dp. The nickname falls
     * back to the login hint text.
     */
    final void refreshProfile() {
        UserInfo2 user = LoginInfoUtils.getUserInfo();
        if (profileIcon != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) profileIcon.getLayoutParams();
            if (LoginManager.getInstance().isLogin()) { // 已登录
                profileIcon.setImage(user.iconUrl, R.drawable.tab_my_face, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
                if (lp != null) {
                    lp.width = DensityUtils.dip2px(context, 34.0f);
                    lp.height = DensityUtils.dip2px(context, 34.0f);
                    profileIcon.setLayoutParams(lp);
                }
            } else {
                profileIcon.setImage("", R.drawable.tab_my_face, TXImageView.TXImageViewType.LOCAL_IMAGE);
                if (lp != null) {
                    lp.width = DensityUtils.dip2px(context, 36.0f);
                    lp.height = DensityUtils.dip2px(context, 36.0f);
                    profileIcon.setLayoutParams(lp);
                }
            }
        }
        if (nickNameText != null) {
            if (LoginManager.getInstance().isLogin()) { // 已登录
                nickNameText.setText(user.nickName);
            } else {
                nickNameText.setText(this.getString(R.string.hint_login));
            }
        }
    }
}
