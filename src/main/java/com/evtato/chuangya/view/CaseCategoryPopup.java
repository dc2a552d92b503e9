/*
 * A plain white ListView of the names of one attribute group's Category entries. Tapping a row
 * first closes the dropdown through the callback, then reports that entry's aid together with the
 * num given at construction.
 */
package com.evtato.chuangya.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtato.chuangya.entity.Category;
import com.evtato.chuangya.myinterface.PopupDismissCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个属性分组的下拉列表，点选后按属性筛选并收起
 */
public class CaseCategoryPopup extends ListView {

    public CaseCategoryPopup(Context context, final PopupDismissCallback callback, final List<Category> attrs, final int num) {
        super(context);
        setBackgroundColor(Color.WHITE);
        List<String> names = new ArrayList<>();
        // Row positions match the indices of attrs, which the click handler relies on when it
        // reads attrs.get(position).
        for (Category attr : attrs) {
            names.add(attr.getName());
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss runs before categorySelect, so the dropdown is already closed when
                // filtering starts.
                callback.dismiss();
                callback.categorySelect(attrs.get(position).getAid(), num);
            }
        });
    }
}
