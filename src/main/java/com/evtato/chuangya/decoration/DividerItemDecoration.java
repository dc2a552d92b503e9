/*
 * Passes context and orientation unchanged to the support library divider, so this package's name
 * gives identical behaviour.
 */
package com.evtato.chuangya.decoration;

import android.content.Context;

/**
 * 列表分割线，沿用support库的DividerItemDecoration
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
