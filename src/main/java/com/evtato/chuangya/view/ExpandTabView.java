/*
 * A horizontal bar with one equal-width tab per attribute group. Each tab toggles a PopupWindow
 * that shows the matching view below the bar. At most one dropdown is open at a time, the one held
 * in mPopup, and onPressBack closes it so that an activity can give the back key to the bar first.
 */
package com.evtato.chuangya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtato.chuangya.entity.Category;

import java.util.List;

/**
 * 属性筛选栏：每个属性分组一个按钮，点击后在栏下展开该分组的下拉框，再点收起
 */
public class ExpandTabView extends LinearLayout {

    private PopupWindow mPopup;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(List<Category> groups, final List<View> views) {
        // Closes any open dropdown before the tabs are rebuilt, so no popup outlives the views it
        // belongs to.
        onPressBack();
        removeAllViews();
        // groups and views pair by index. views needs at least groups.size() entries.
        for (int i = 0; i < groups.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(groups.get(i).getAttrName() + " ▾");
            tab.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the bar evenly among the tabs.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            final View view = views.get(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Computed before onPressBack dismisses the popup. Tapping the tab whose
                    // dropdown is open only closes it, while tapping any other tab closes the open
                    // dropdown and opens its own.
                    boolean open = mPopup != null && mPopup.isShowing() && mPopup.getContentView() == view;
                    onPressBack();
                    if (!open) {
                        // A new PopupWindow each time, around the same reused content view, so
                        // callers wanting the current popup must fetch it again.
                        mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopup.showAsDropDown(ExpandTabView.this);
                    }
                }
            });
        }
    }

    /**
     * 收起展开的下拉框
     * @return 是否收起了下拉框
     */
    public boolean onPressBack() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            return true;
        }
        return false;
    }
}
