/*
 * Feeds a list of news articles: an image fitted to a given width, then a category line, title and
 * body text. Each row's views are cached in a ViewHolder stored as the view's tag, so views are
 * looked up only when a row is first inflated.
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
 * 最新动态的列表：整屏宽的图片、分类、标题和正文
 */
public class NewsFirstAdapter extends BaseAdapter {
    private List<Article> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Passed unchanged to XUtils.displayCorpByWidth for every row's image.
     */
    private int mWidth;

    /**
     * The list is copied here and has no setter, so its contents stay fixed after construction.
     */
    public NewsFirstAdapter(Context context, List<Article> datas, int width) {
        mDatas.addAll(datas);
        mInflater = LayoutInflater.from(context);
        mWidth = width;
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

    static class ViewHolder {
        ImageView img;
        TextView type, title, text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_news_first, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.list_item_img);
            // The type line is bound to list_item_text and the body to list_item_text2; keep these
            // ids matched if the layout changes.
            holder.type = (TextView) convertView.findViewById(R.id.list_item_text);
            holder.title = (TextView) convertView.findViewById(R.id.list_item_title);
            holder.text = (TextView) convertView.findViewById(R.id.list_item_text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Article article = mDatas.get(position);
        XUtils.displayCorpByWidth(holder.img, article.getDetailPic1(), mWidth);
        // dp2describ1 feeds the category line, dp1describ1 the title and dp1describ2 the body.
        // This matches the four-argument Article constructor's order: picture, tag, title,
        // description.
        holder.type.setText(article.getDp2describ1());
        holder.title.setText(article.getDp1describ1());
        holder.text.setText(article.getDp1describ2());
        return convertView;
    }
}
