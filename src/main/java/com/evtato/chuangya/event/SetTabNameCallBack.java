package com.evtato.chuangya.event;

/**
 * Callback for setting the names of the two title tabs and the atid that each tab loads.
 */
public interface SetTabNameCallBack {
    void setTabName(String leftName, String rightName, String leftAtid, String rightAtid);
}
