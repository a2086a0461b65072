/*
 * Abstract base for a three-page category screen: a game list, a category list and a normal app
 * list, each with its own adapter. On every resume it reads the requested tab from the parent
 * MainActivity's pending arguments, keeping the current index when none is given. It then builds
 * any page not yet built, refreshes the chosen page and shows it in the pager. Pages are added to
 * the inherited pageViews and pageAdapters in the order game, category, normal, matching tab
 * indexes 0, 1 and 2, and subclasses supply the data models, the category id and the pager type.
 */
package com.tencent.assistant.activity;

import android.os.Bundle;
import android.view.View;

import com.tencent.assistant.adapter.AppAdapter;
import com.tencent.assistant.adapter.AppAdapter.ListType;
import com.tencent.assistant.adapter.AppCategoryListAdapter;
import com.tencent.assistant.adapter.AppCategoryListAdapter.CategoryType;
import com.tencent.assistant.component.AppListPage;
import com.tencent.assistant.component.CategoryListPage;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.module.AppListManager;
import com.tencent.assistant.module.AppModel;

import java.util.List;

/**
 * 分类页的基类，这里定义了它们共有的抽象属性，以便可以复用一些公用的代码
 */
public abstract class CategoryTabActivity extends CategoryTabActivityBase {

    /** 应用的PageView **/
    private AppListPage normalListPage = null;

    /** 游戏的PageView **/
    private AppListPage gameListPage = null;
    private CategoryListPage categoryListPage = null;


    AppAdapter normalAdapter = null;
    AppAdapter gameAdapter = null;

    private AppCategoryListAdapter categoryAdapter = null;

    /**
     * Registered with LocalResManager in onResume and removed in onPause, so it only hears changes
     * while the screen is in front.
     */
    private ApkChangeListener localResListener = new LocalResChangeListener(this);

    @Override
    protected void onResume() {
        super.onResume();

        // getParent() must be a MainActivity. Its pending arguments choose the tab to open, and
        // without the key the current tab is kept.
        Bundle bundle = ((MainActivity) getParent()).takePendingArguments();
        // 取最前一个TAB的位置，分别是游戏，分类或者应用
        int tab = bundle.getInt("com.tencent.assistant.CATATORY_TAB", currentIndex);
        TabType tabType = TabType.values()[tab];
        currentIndex = tab;

        // Adapter通知更新Data
        if (normalAdapter != null)
            normalAdapter.notifyDataSetChanged();

        if (gameAdapter != null)
            gameAdapter.notifyDataSetChanged();

        // On the first resume the adapters above are still null; formatCategoryTag builds all
        // three pages here before the pager is moved to the tab.
        formatCategoryTag(currentIndex);
        this.viewPager.setCurrentItem(currentIndex);

        // 本地监听
        LocalResManager.getInstance().addListener(localResListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 本地监听
        LocalResManager.getInstance().removeListener(localResListener);
    }

    /**
     * <p>
     * 初始化游戏的PageView.
     * </p>
     */
    private void initGameListPage() {

        AppModel appModel = createGameModel();
        this.gameListPage = new AppListPage(this, ScrollMode.PULL_FROM_END, appModel);
        this.gameListPage.setScrollListener(this.pageScrollListener);
        this.pageViews.add(this.gameListPage);

        // The stat code set below, together with the "04_" prefix, depends on whether the pager
        // type is game.
        int stCode = 200502;
        if (initPager() == CategoryType.CATEGORYTYPEGAME) {
            stCode = 200602;
        }

        gameAdapter = new AppAdapter(this, this.gameListPage, appModel.getAppList());
        gameAdapter.setStatParams(stCode, -100L, "04_");
        // 告诉适配器当前列表视图的类型，是游戏还是普通应用
        gameAdapter.setListType(ListType.LISTTYPEGAMESORT);
        this.gameListPage.setAdapter(gameAdapter);
        gameAdapter.registerListeners();
        this.pageAdapters.add(gameAdapter);

    }

    private void initCategoryPage() {
        this.categoryListPage = new CategoryListPage(CategoryTabActivity.this);
        // initTabs() supplies the category id both for the page and for the list fetched from
        // AppListManager.
        categoryListPage.setCategoryId(initTabs());
        categoryListPage.setScrollListener(this.pageScrollListener);
        categoryListPage.onResume();
        categoryListPage.setVisibility(View.VISIBLE);
        this.pageViews.add(categoryListPage);
        // 数据绑定初始化
        List listData = AppListManager.getInstance().getCategoryList(initTabs());
        categoryAdapter = new AppCategoryListAdapter(this, categoryListPage, initPager(), listData, AppListManager
                .getInstance().getCategoryTags());

        categoryListPage.setAdapter(categoryAdapter);
        this.pageAdapters.add(categoryAdapter);
    }

    private void initNormalListPage() {

        AppModel appModel = createNormalModel();
        this.normalListPage = new AppListPage(this, ScrollMode.PULL_FROM_END, appModel);
        this.normalListPage.setScrollListener(this.pageScrollListener);
        this.pageViews.add(this.normalListPage);

        // As for the game page, the stat code depends on the pager type; this page uses the "06_"
        // prefix.
        int stCode = 200501;
        if (initPager() == CategoryType.CATEGORYTYPEGAME) {
            stCode = 200601;
        }

        normalAdapter = new AppAdapter(this, this.normalListPage, appModel.getAppList());
        normalAdapter.setStatParams(stCode, -100L, "06_");
        normalAdapter.setListType(ListType.LISTTYPENORMAL);
        this.normalListPage.setAdapter(normalAdapter);
        normalAdapter.registerListeners();
        this.pageAdapters.add(normalAdapter);

    }

    /************************************************************ 下面方法是子类必须去实现的方法 ********************************************************************/

    // 标签的类型，主要用于加载列表数据
    protected abstract long initTabs();

    // 分类的类型：游戏或应用
    protected abstract CategoryType initPager();

    protected abstract AppModel createNormalModel();
    
    protected abstract AppModel createGameModel();
    
    @Override
    public int getInitialTabIndex() {
        return 0;
    }

    /**
     * <p>
     * 选择一个TAB，并加载对应页面的数据
     * </p>
     * 
     * @param index
     */
    private void formatCategoryTag(int index) {

        // Missing pages are built in a fixed order so their positions in pageViews match the
        // switch cases. An index outside 0 to 2 still builds the pages but refreshes none of them.
        if (gameListPage == null)
            initGameListPage();
        
        if (categoryListPage == null)
            initCategoryPage();
        
        if (normalListPage == null) 
            initNormalListPage();

        
        CategoryType categoryType = initPager();

        switch (index) {
            case 0:
                // 点击游戏Tab
                gameListPage.refresh();
                break;
            case 1:
                // 点击分类Tab
                categoryListPage.loadData();
                break;
            case 2:
                //点击应用Tab
                normalListPage.refresh();
                break;
        }
    }

}
