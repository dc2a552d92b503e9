/*
 * Pager adapter that gives one page per NewsTab: each page is an AboutFirstPagerFragment built
 * from the tab's atid and titled with the tab's type name. The tabs are copied when the adapter is
 * built, so that list sets the page count and the order.
 */
package com.evtato.chuangya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evtato.chuangya.entity.NewsTab;
import com.evtato.chuangya.fragment.first.AboutFirstPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于页面的分页适配器
 */
public class AboutFragmentAdapter extends FragmentPagerAdapter {


    private List<NewsTab> mNewsTabs = new ArrayList<>();

    public AboutFragmentAdapter(FragmentManager fm,List<NewsTab> newsTabs) {
        super(fm);
        mNewsTabs.addAll(newsTabs);
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the copied tab list, so page N always shows the Nth tab's atid.
        return AboutFirstPagerFragment.newInstance(mNewsTabs.get(position).getAtid());
    }

    @Override
    public int getCount() {
        return mNewsTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mNewsTabs.get(position).getTypeName();
    }
}
