/*
 * Used by a category dropdown to close itself and report the picked aid with its num.
 */
package com.evtato.chuangya.myinterface;

/**
 * 属性下拉框的回调：关闭下拉框，点选属性
 */
public interface PopupDismissCallback {

    void dismiss();

    void categorySelect(int aid, int num);

    void setAid(int aid, int num);
}
