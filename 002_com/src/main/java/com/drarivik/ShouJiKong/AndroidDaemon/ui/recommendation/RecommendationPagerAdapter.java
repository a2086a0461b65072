/*
 * Supplies the four tab fragments to the ViewPager: three RecommendationFragment tabs at positions
 * 0 to 2 and a CatalogFragment at 3. The list is filled once in the constructor, reusing fragments
 * the FragmentManager still holds under this pager's tags and building the rest, so list order
 * matches page order.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BaseFragmentPagerAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.TabFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.CatalogFragment;

import java.util.ArrayList;

final class RecommendationPagerAdapter extends BaseFragmentPagerAdapter {
    final RecommendationFragmentActivity activity;

    ArrayList<TabFragment> fragments = new ArrayList<>();

    /**
     * Sends the selected index to every non-null fragment in the list, not just the visible one.
     */
    static void notifyTabSelected(RecommendationPagerAdapter adapter, int index) {
        if (adapter.fragments != null) {
            int size = adapter.fragments.size();
            for (int i = 0; i < size; i++) {
                TabFragment tabFragment = adapter.fragments.get(i);
                if (tabFragment != null) {
                    tabFragment.selectTab(index);
                }
            }
        }
    }

    /**
     * rfa.viewPager must already be assigned, because its id is part of each lookup tag. A
     * restored fragment is cast to the type its position implies, and a mismatch throws
     * ClassCastException.
     */
    public RecommendationPagerAdapter(RecommendationFragmentActivity rfa, FragmentManager fm) {
        super(fm);
        activity = rfa;

        Fragment baseFragment = fm.findFragmentByTag(super.makeFragmentTag(rfa.viewPager.getId(), 0));
        if (baseFragment != null) {
            this.fragments.add((RecommendationFragment) baseFragment);
        } else {
            this.fragments.add(buildTabFragment(0, false));
        }
        Fragment baseFragment2 = fm.findFragmentByTag(super.makeFragmentTag(rfa.viewPager.getId(), 1));
        if (baseFragment2 != null) {
            this.fragments.add((RecommendationFragment) baseFragment2);
        } else {
            this.fragments.add(buildTabFragment(1, false));
        }
        Fragment baseFragment3 = fm.findFragmentByTag(super.makeFragmentTag(rfa.viewPager.getId(), 2));
        if (baseFragment3 != null) {
            this.fragments.add((RecommendationFragment) baseFragment3);
        } else {
            this.fragments.add(buildTabFragment(2, false));
        }
        Fragment baseFragment4 = fm.findFragmentByTag(super.makeFragmentTag(rfa.viewPager.getId(), 3));
        if (baseFragment4 != null) {
            this.fragments.add((CatalogFragment) baseFragment4);
        } else {
            this.fragments.add(buildTabFragment(3, true));
        }
        Logger.info("RecommendationFragmentActivity", "TopTenActivity getFragment init!");
    }

    /**
     * The catalog tab takes the activity's parent as its PopupCallback, so the parent must
     * implement that interface.
     */
    private TabFragment buildTabFragment(int index, boolean isCatalog) {
        TabFragment baseFragment = null;
        if (isCatalog) {
            CatalogFragment catalogFragment = new CatalogFragment((PopupCallback) activity.getParent());
            catalogFragment.setTabIndex(index);
            baseFragment = catalogFragment;
        } else {
            RecommendationFragment hotTabFragment = new RecommendationFragment();
            hotTabFragment.setTabType(index);
            baseFragment = hotTabFragment;
        }
        return baseFragment;
    }

    /**
     * Returns the prebuilt instance, so getCount is 4 and positions beyond 3 fail in the list
     * lookup.
     */
    @Override
    public final Fragment createFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }
}
