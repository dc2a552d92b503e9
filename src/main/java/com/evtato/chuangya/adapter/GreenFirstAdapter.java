/*
 * Feeds a list of articles, each row showing title, description and small picture. The adapter
 * keeps its own list, so callers change the contents through setDatas, which refreshes the view.
 */
package com.evtato.chuangya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 环保页的文章列表
 */
public class GreenFirstAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The constructor and setDatas copy elements into this list, so later edits to a caller's list
     * show only after setDatas.
     */
    private List<Article> mDatas = new ArrayList<>();

    public GreenFirstAdapter(Context context, List<Article> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas.addAll(datas);
    }

    public void setDatas(List<Article> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so every call looks up and rewrites all three
        // views and no stale content remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_home_fourth, parent, false);
        }
        Article article = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.list_item_title)).setText(article.getTitle());
        ((TextView) convertView.findViewById(R.id.list_item_text)).setText(article.getDescription());
        XUtils.displayNoOptions((ImageView) convertView.findViewById(R.id.list_item_img), article.getSmallPic());
        return convertView;
    }
}
