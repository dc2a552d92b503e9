/*
 * Draws one dot per adapter page of a linked ViewPager, filled for the current page and outlined
 * for the rest, and passes every pager event on to a second listener. setViewPager must run after
 * the pager has its adapter and before the first draw. setOnPageChangeListener must be called
 * before paging starts, because each callback calls mListener directly.
 */
package com.evtato.chuangya.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图圆点指示器：一页一个圆点，当前页实心；翻页事件转给设置的监听
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        // Outlined dots get a stroke of one dp.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Redraws when the adapter's data changes, so the number of dots follows the page count.
        mViewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewPager.getAdapter().getCount();
        // A radius of a quarter of the height makes each dot half as tall as the view.
        float radius = getHeight() / 4f;
        // Dot centres are 6 radii apart, which leaves a 2r gap between dots 2r wide. The row
        // therefore spans (6·count − 4)·r, and start is the centre of the first dot with the row
        // centred. Example: width 300, height 20 and 3 pages give r = 5, a row of 70, start = 115
        // + 5 = 120, and centres at 120, 150 and 180.
        float start = (getWidth() - (count * 6 - 4) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * radius * 6, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled dot. Scroll offsets are forwarded but not drawn.
        mCurrentPage = position;
        invalidate();
        mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mListener.onPageScrollStateChanged(state);
    }
}
