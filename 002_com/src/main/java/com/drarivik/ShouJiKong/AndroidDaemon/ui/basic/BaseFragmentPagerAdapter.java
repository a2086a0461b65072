/*
 * Pager adapter that keeps each page as a Fragment in the given FragmentManager, tagged by
 * container id and position. A page that scrolls away is detached, and later found by its tag and
 * reattached instead of rebuilt. instantiateItem and destroyItem queue steps on one shared
 * transaction that either method opens when needed; finishUpdate commits it and runs it at once,
 * so each pager update cycle must end there. setPrimaryItem keeps the menu and user-visible hint
 * on only for the current page. No state is saved or restored.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

/**
 * pagerAdapter抽象类
 *
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public abstract Fragment createFragment(int position);

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        
        Fragment fragment = null;
        String tag = makeFragmentTag(container.getId(), position);
        fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            Logger.debug("NormalCatalogFragment", "Attaching item #" + position + ": f=" + fragment);
            mCurTransaction.attach(fragment);
        } else {
            // createFragment is called only when no fragment carries this tag, so it must return a
            // new fragment for the position.
            fragment = createFragment(position);
            Logger.debug("NormalCatalogFragment", "Adding item #" + position + ": f=" + fragment);
            mCurTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), position));
        }
        
        if (fragment != mCurrentPrimaryItem) {
            // Pages other than the current primary one start with menu and user-visible hint off;
            // setPrimaryItem turns them on for the current page.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager under its tag, so instantiateItem reattaches
        // it instead of calling createFragment again.
        mCurTransaction.detach((Fragment)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The transaction is committed and run at once so fragment views exist before
            // isViewFromObject compares them; clearing the field makes the next update open a new
            // transaction.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * With container id 100 and position 2 the tag is "android:switcher:100:2"; lookup and add
     * both build the tag here, so they always match.
     */
    public static String makeFragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
