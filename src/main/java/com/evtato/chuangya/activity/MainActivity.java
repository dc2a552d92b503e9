/*
 * Hosts four tab pages in one container and switches between them by showing one and hiding the
 * rest. onCreate restores the saved user before inflating. It then reuses any fragments the
 * manager still holds after recreation, found by class, and creates only the missing ones.
 * selectTab adds a page the first time its tab is chosen, so a tab never opened never enters the
 * fragment manager.
 */
package com.evtato.chuangya.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evtato.chuangya.R;
import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.fragment.fifth.FifthUserFragment;
import com.evtato.chuangya.fragment.first.FirstHomeFragment;
import com.evtato.chuangya.fragment.fourth.FourthPhotoFragment;
import com.evtato.chuangya.fragment.second.SecondCaseFragment;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主界面：底部四个标签（首页、案例、图库、我的）
 */
public class MainActivity extends SupportActivity {

    private SupportFragment[] mFragments = new SupportFragment[4];
    private View[] mTabs = new View[4];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复保存的用户，之后的页面才能读到它
        ((MyApp) getApplication()).initUser();
        setContentView(R.layout.activity_main);

        // Looks up restored fragments first; creating fresh ones after recreation would stack
        // duplicate pages. selectTab tags each page with its class name.
        mFragments[0] = findFragment(FirstHomeFragment.class);
        mFragments[1] = findFragment(SecondCaseFragment.class);
        mFragments[2] = findFragment(FourthPhotoFragment.class);
        mFragments[3] = findFragment(FifthUserFragment.class);
        if (mFragments[0] == null) mFragments[0] = FirstHomeFragment.newInstance();
        if (mFragments[1] == null) mFragments[1] = SecondCaseFragment.newInstance();
        if (mFragments[2] == null) mFragments[2] = FourthPhotoFragment.newInstance();
        if (mFragments[3] == null) mFragments[3] = FifthUserFragment.newInstance();

        // The order of these ids matches mFragments: position 2 is the photo tab and position 3
        // the user tab.
        int[] ids = {R.id.main_tab_first, R.id.main_tab_second, R.id.main_tab_fourth, R.id.main_tab_fifth};
        for (int i = 0; i < ids.length; i++) {
            final int position = i;
            mTabs[i] = findViewById(ids[i]);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }
        selectTab(0);
    }

    /**
     * 显示第position个标签的页面并标记该标签；页面第一次显示时才加入
     */
    public void selectTab(int position) {
        // One transaction per switch. For example, the first selectTab(1) adds SecondCaseFragment
        // and hides FirstHomeFragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            SupportFragment fragment = mFragments[i];
            if (i == position) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.main_container, fragment, fragment.getClass().getName());
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
            mTabs[i].setSelected(i == position);
        }
        // Committing synchronously makes isAdded accurate on the next switch, and the state-loss
        // variant does not throw after state is saved.
        ft.commitNowAllowingStateLoss();
    }
}
