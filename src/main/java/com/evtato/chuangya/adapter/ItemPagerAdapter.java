/*
 * Gives a ViewPager one ImageView per article, showing its small picture cropped to fill the page.
 * Each page's key object is the view itself, which isViewFromObject compares by identity.
 */
package com.evtato.chuangya.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图的分页适配器：一页一张图
 */
public class ItemPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Article> mItems = new ArrayList<>();

    public ItemPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Because getItemPosition returns POSITION_NONE, the notify makes the pager rebuild every page
     * from the new items.
     */
    public void setmItems(List<Article> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** 数据更新后重建每一页，图片随之更新 */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds a new view for each page, adds it to the container and returns it as the key;
        // destroyItem removes that same view.
        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        XUtils.displayNoOptions(img, mItems.get(position).getSmallPic());
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
