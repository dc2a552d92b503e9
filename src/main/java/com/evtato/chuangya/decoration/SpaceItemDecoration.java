/*
 * Halves the gap per side, so neighbours sit space apart; 5 rounds down to 2.
 */
package com.evtato.chuangya.decoration;

/**
 * 网格条目四周留出间距：两条目之间合计space
 */
public class SpaceItemDecoration extends FourSpaceItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space / 2);
    }
}
