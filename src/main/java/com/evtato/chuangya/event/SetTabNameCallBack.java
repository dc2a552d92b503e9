package com.evtato.chuangya.event;

/**
 * Callback for setting tab names; each argument is matched by its position.
 */
public interface SetTabNameCallBack {
    void setTabName(String s1, String s2, String s3, String s4);
}
