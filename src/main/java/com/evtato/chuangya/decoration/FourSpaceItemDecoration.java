/*
 * Gives every RecyclerView item the same offset on all four sides. Adjacent items end up twice
 * space apart, and outer edges space from the border.
 */
package com.evtato.chuangya.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目四周各留出space
 */
public class FourSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public FourSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
