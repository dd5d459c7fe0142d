/*
 * ViewPager adapter over a fixed list of BaseFragment pages. A null list becomes empty, so
 * getCount is 0. Page titles come from titles only when that list is set and has one entry per
 * page; otherwise the superclass default is used.
 */
package com.zenratro.meter.two.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenratro.meter.two.base.BaseFragment;

import java.util.ArrayList;

/**
 * desc: BaseFragment方式的ViewPager适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles;
    private ArrayList<BaseFragment> fragments;

    public FragmentTabAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> list) {
        super(fm);
        this.fragments = list;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance for that position, so each page shows exactly the fragment
        // passed in the list.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With three titles and three pages, title 1 goes to page 1. Any size mismatch falls back
        // to PagerAdapter's default, which is null.
        if (null != titles && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
