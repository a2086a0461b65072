/*
 * Configures the software tab screen for games by overriding the hooks of SoftwareTabActivity.
 * Each hook returns a game-specific value: the data source, the recommend list type, the category
 * id, the card manager, the category type and the three statistics tab ids. The shared tab logic
 * lives in the superclass, so all behaviour here is limited to choosing these values.
 */
package com.tencent.assistant.activity;

import com.tencent.assistant.adapter.AppCategoryListAdapter.CategoryType;
import com.tencent.assistant.adapter.AppTabRecommendAdapter.ListType;
import com.tencent.assistant.component.AppRecommendListPage;
import com.tencent.assistant.manager.AppCardDataManager;
import com.tencent.assistant.manager.RecommendDataManager;
import com.tencent.assistant.module.AdDataSource;

public class GameTabActivity extends SoftwareTabActivity {
    @Override
    protected RecommendDataManager initPager() {
        return new RecommendDataManager(AdDataSource.create(AdDataSource.SOURCE_GAME_TAB));
    }
    @Override
    protected AppRecommendListPage createRecommendPage(RecommendDataManager dataManager) {
        // The superclass builds the page, and only its list type is switched to the game recommend
        // type before it is returned.
        AppRecommendListPage recommendListPage = super.createRecommendPage(dataManager);
        recommendListPage.setListType(ListType.LIST_TYPE_GAME_RECOMMEND);
        return recommendListPage;
    }
    
    @Override
    protected long getCategoryId()  {
        return -2L;
    }
    
    @Override
    protected AppCardDataManager createCardManager() {
        // The second argument repeats the -2L that getCategoryId returns, so the card data and the
        // category data refer to the same id.
        return new AppCardDataManager(2, -2L, 2);
    }
    @Override
    protected CategoryType getCategoryType() {
        return CategoryType.CATEGORYTYPEGAMEKINGSOFT;
    }
    
    @Override
    protected int getRecommendTabId() {
        return 200601;
    }

    @Override
    protected int getRankingTabId() {
        return 200603;
    }

    @Override
    protected int getGameTabId() {
        return 200602;
    }
    
}
