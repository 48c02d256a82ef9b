/*
 * Fragment state pager adapter over two caller-supplied lists stored by reference. The fragment
 * list gives the page count and each page, and the title list gives the title at the same index.
 */
package com.module.common.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    @Override public int getCount() {
        return fragments.size();
    }

    @Override public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override public CharSequence getPageTitle(int position) {
        // Indexed by page position, so the title list must be at least as long as the fragment
        // list.
        return titles.get(position);
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
}
