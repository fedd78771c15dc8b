/*
 * Gives a ViewPager the login page's fragments and their tab titles. Pages come from the list
 * passed in, and titles come from TITLES by position. destroy removes the added fragments in one
 * transaction and drops the list.
 */
package com.galvemex.car_treasure.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 登录页的两页：登录、注册，标题给 TabPageIndicator。
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"登录", "注册"};

    private FragmentManager fm;
    private List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps a position past the array back to the start: position 2 gives "登录" and
        // position 3 gives "注册".
        return TITLES[position % TITLES.length];
    }

    /**
     * 页面销毁时把这些 Fragment 从 FragmentManager 中移除，并放开对它们的引用。
     */
    public void destroy() {
        // A second call returns here because the first call set fragments to null.
        if (fragments == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            // Only fragments that are currently added are removed; the others are skipped.
            if (fragment.isAdded()) {
                ft.remove(fragment);
            }
        }
        // commitAllowingStateLoss allows the commit even after the state has been saved, at the
        // cost that the removal may be lost if that state is restored.
        ft.commitAllowingStateLoss();
        // After this, getItem and getCount would dereference null, so the adapter must not be
        // asked for pages once destroy has run.
        fragments = null;
    }
}
