/*
 * Builds one NewsSecondPagerFragment page for each NewsTab, passing the tab's getAtid value to
 * newInstance and using getTypeName as the page title. The tab list is copied in the constructor
 * and not changed afterwards.
 */
package com.evtato.chuangya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evtato.chuangya.entity.NewsTab;
import com.evtato.chuangya.fragment.second.NewsSecondPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentAdapter extends FragmentPagerAdapter {

    private List<NewsTab> mNewsTabs = new ArrayList<>();

    public NewsFragmentAdapter(FragmentManager fm, List<NewsTab> newsTabs) {
        super(fm);
        mNewsTabs.addAll(newsTabs);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for this position yet,
        // so a new instance is created then.
        return NewsSecondPagerFragment.newInstance(mNewsTabs.get(position).getAtid());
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
