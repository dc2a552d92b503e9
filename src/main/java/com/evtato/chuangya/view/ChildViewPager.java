/*
 * Turns the home page's pull-to-refresh off while a finger is on the banner pager, and back on
 * when the finger lifts or the gesture is cancelled.
 */
package com.evtato.chuangya.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtato.chuangya.myinterface.FirstHomeCallBack;

/**
 * 首页轮播图：手指按住时关闭首页的下拉刷新，松开后重新开启
 */
public class ChildViewPager extends ViewPager {

    private FirstHomeCallBack mCallBack;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmCallBack(FirstHomeCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Called on every move as well, so refresh stays off for the whole drag. mCallBack
                // must be set before the first touch, or this throws NullPointerException.
                mCallBack.setSwipeRefreshEnbled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCallBack.setSwipeRefreshEnbled(true);
                break;
        }
        // Events are still passed on, so the pager itself pages as usual.
        return super.dispatchTouchEvent(ev);
    }
}
