/*
 * Feeds a ViewPager from a replaceable list of ready-made fragments. setFragments swaps the list
 * and notifies the pager, and getItem and getCount read that list by position.
 */
package com.norlaria.market.ui.fragment.zhangdan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TongzhiFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount is 0 until setFragments is called.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public TongzhiFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // The caller's list is kept as is, not copied, so later edits to it need another
        // notifyDataSetChanged.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
