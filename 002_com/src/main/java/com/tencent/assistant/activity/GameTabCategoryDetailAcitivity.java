/*
 * Shows the games of one category on two list pages, ranking at index 0 and popular at index 1, in
 * a tab screen without sliding. initTabs reads the category id, the starting tab and the title
 * from the intent extras. It builds an AppModel, AppListPage and AppAdapter for each page and sets
 * the current index. Only the starting page is refreshed at once, and the other page loads when
 * its tab is selected. getPageId maps the current index to the matching statistics page.
 */
package com.tencent.assistant.activity;

import android.os.Bundle;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppAdapter;
import com.tencent.assistant.adapter.AppAdapter.ListType;
import com.tencent.assistant.component.AppListPage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode;
import com.tencent.assistant.module.AppModel;
import com.tencent.assistant.st.STConst;

public class GameTabCategoryDetailAcitivity extends CategoryTabActivityBase
{
    private AppListPage normalListPage = null;
    private AppListPage sortListPage = null;
    private AppAdapter normalAdapter = null;
    private AppAdapter sortAdapter = null;

    public void initTabs()
    {
        // Without extras, no pages, adapters or tab ids are created and lastCategoryName stays
        // unset for the title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            long catagoryId = bundle.getLong("com.tencent.assistant.CATATORY_ID");
            int tabIndex = bundle.getInt("com.tencent.assistant.CATATORY_TAB", currentIndex);
            // The tab extra is used directly as a TabType ordinal, so it must lie within
            // TabType.values(); when absent, the current index is used instead.
            TabType type = TabType.values()[tabIndex];
            lastCategoryName = bundle.getString("activityTitleName");

            // Both models share the category id and differ only in their second argument: 1 for
            // the popular page, 2 for the ranking page.
            AppModel normalModel = new AppModel(catagoryId, 1);
            normalListPage = new AppListPage(this, ScrollMode.PULL_FROM_END, normalModel);
            normalListPage.setScrollListener(pageScrollListener);

            AppModel sortModel = new AppModel(catagoryId, 2);
            sortListPage = new AppListPage(this, ScrollMode.PULL_FROM_END, sortModel);
            sortListPage.setScrollListener(pageScrollListener);

            normalAdapter = new AppAdapter(this, normalListPage, normalModel
                    .getAppList());
            // The adapter reports statistics under the popular page id with its own prefix; the
            // ranking adapter below uses the ranking page id and "04_".
            normalAdapter.setStatParams(STConst.ST_PAGE_GAME_CATEGORY_POPULAR, catagoryId, "05_");
            normalAdapter.setListType(ListType.LISTTYPENORMAL);

            sortAdapter = new AppAdapter(this, sortListPage, sortModel
                    .getAppList());
            sortAdapter.setStatParams(STConst.ST_PAGE_GAME_CATEGORY_RANKING, catagoryId, "04_");
            sortAdapter.setListType(ListType.LISTTYPEGAMESORT);
            sortListPage.setAdapter(sortAdapter);
            normalListPage.setAdapter(normalAdapter);

            // pageViews, pageAdapters and tabIds must keep the same order, ranking first and
            // popular second, because selectPage and getPageId treat index 0 as ranking and 1 as
            // popular.
            pageViews.add(sortListPage);
            pageViews.add(normalListPage);

            pageAdapters.add(sortAdapter);
            pageAdapters.add(normalAdapter);
            
            this.tabIds = new int[]{
                    R.string.ranking, R.string.popular
            };
            
            this.lastCategoryId = catagoryId;
            // Any tab type other than RANKING, including the default, opens on the popular page.
            if (type == TabType.RANKING)
            {
                currentIndex = 0;
                sortListPage.refresh();
            }
            else
            {
                currentIndex = 1;
                normalListPage.refresh();
            }
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        
        // The title shows lastCategoryName, which initTabs reads from the "activityTitleName"
        // extra.
        secondTitleView.setActivity(this);
        secondTitleView.setBackMode(false);
        secondTitleView.setTitle(lastCategoryName);
        secondTitleView.showDownloadButton();
    }

    @Override
    protected void initData()
    {
        // initTabs must run first, since it sets lastCategoryId, which becomes the statistics
        // extra.
        initTabs();
        setStatExtra(String.valueOf(lastCategoryId), null);
    }

    @Override
    protected void onViewInvalidated(ViewInvalidateMessage message)
    {
    }

    @Override
    protected void onTabSelected(int index) {
        selectPage(index);
    }

    private void selectPage(int position)
    {
        // Every selection refreshes the chosen page again; indexes other than 0 and 1 do nothing.
        switch (position)
        {
            case 0:
            {
                sortListPage.refresh();
                break;
            }
            case 1:
            {
                normalListPage.refresh();
                break;
            }
        }
    }

    @Override
    public int getPageId()
    {
        // Example: index 0 gives the ranking page id; index 1 or any other value falls back to the
        // popular page id.
        if (currentIndex == 1)
        {
            return STConst.ST_PAGE_GAME_CATEGORY_POPULAR;
        } else if (currentIndex == 0)
        {
            return STConst.ST_PAGE_GAME_CATEGORY_RANKING;
        } else
        {
            return STConst.ST_PAGE_GAME_CATEGORY_POPULAR;
        }
    }

    @Override
    public boolean isSlideEnabled()
    {
        return false;
    }
    
    @Override
    protected boolean isHomePageStyle()
    {
        return false;
    }
}
