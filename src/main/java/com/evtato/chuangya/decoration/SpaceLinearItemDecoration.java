/*
 * Adds space below every item, including the last, and leaves the other sides of outRect as
 * RecyclerView passes them in.
 */
package com.evtato.chuangya.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的条目间距：每条下方留出space
 */
public class SpaceLinearItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceLinearItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
