/*
 * Lets ChildViewPager switch the home page's pull-to-refresh off and back on.
 */
package com.evtato.chuangya.myinterface;

/**
 * 首页回调：轮播图拖动时关闭下拉刷新
 */
public interface FirstHomeCallBack {
    void setSwipeRefreshEnbled(boolean isEnbled);
}
