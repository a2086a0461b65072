/*
 * Supplies the three pages of the app manager pager, holding one fragment per page in a list built
 * once in the constructor. For each page it reuses a fragment that the fragment manager already
 * holds under that page's tag, or else creates a new one, so restored fragments are not
 * duplicated. Page titles and the page count come from the activity's tab title array.
 * broadcastToFragments passes the selected tab index to every page.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BaseFragmentPagerAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall.UninstallFragment;

import java.util.ArrayList;

class DownloadPagerAdapter extends BaseFragmentPagerAdapter
{
    private final String tag = DownloadPagerAdapter.class.getSimpleName();

    /**
     * The list is indexed in page order: upgrade, downloading, uninstall.
     */
    private ArrayList<TabFragment> fragments = new ArrayList<TabFragment>();

    final AppManagerActivity activity;

    public DownloadPagerAdapter(final AppManagerActivity tempObj,
            final FragmentManager fm)
    {
        super(fm);

        this.activity = tempObj;

        // Reads activity.viewPager's id here, so the activity's pager must already exist when this
        // adapter is constructed.
        Fragment f = fm.findFragmentByTag(makeFragmentTag(activity.viewPager
                .getId(), 0));
        if (f != null)
        {
            fragments.add((TabFragment) f);
        } else
        {
            fragments.add(new AppUpgradeFragment());
        }

        f = fm.findFragmentByTag(makeFragmentTag(activity.viewPager.getId(), 1));
        if (f != null)
        {
            fragments.add((TabFragment) f);
        } else
        {
            fragments.add(new DownloadingFragment());
        }

        f = fm.findFragmentByTag(makeFragmentTag(activity.viewPager.getId(), 2));
        if (f != null)
        {
            fragments.add((TabFragment) f);
        } else
        {
            fragments.add(new UninstallFragment());
        }

        Logger.info(tag, "TopTenActivity getFragment init!");
    }

    final TabFragment getFragment(final int position)
    {
        Logger.info(tag, "TopTenActivity getFragment position:" + position);
        // Positions outside 0 to 2 throw IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public final Fragment createFragment(final int position)
    {
        return getFragment(position);
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        // The modulo keeps any non-negative position inside the title array: with three titles,
        // position 4 uses title 1.
        return AppManagerActivity.tabTitles[position
                % AppManagerActivity.tabTitles.length].toUpperCase();
    }

    @Override
    public int getCount()
    {
        // The count follows the title array while the fragment list always has three entries, so
        // the two sizes must match.
        return AppManagerActivity.tabTitles.length;
    }

    public final void broadcastToFragments(final int tab)
    {
        final int count = getCount();
        for (int index = 0; index < count; index++)
        {
            final TabFragment fragment = getFragment(index);
            if (fragment != null)
            {
                // Every page receives the same selected index and decides for itself whether to
                // react.
                fragment.onTabSelected(tab);
            }
        }

    }

}
