/*
 * Supplies rows for an AdapterView, each showing a CaseItem's picture and two descriptions, and
 * reuses inflated rows through a ViewHolder stored in the row's tag. Pictures are loaded fitted to
 * the display width, which is read once in the constructor. A tap on a picture opens PhotoActivity
 * with its URL. setmDatas swaps the whole list and asks the view to redraw.
 */
package com.evtato.chuangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.activity.PhotoActivity;
import com.evtato.chuangya.entity.CaseItem;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class ListItemCaseInfoAdapter extends BaseAdapter {
    private List<CaseItem> mDatas = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Display width in pixels, taken at construction; it is final, so it does not follow a later
     * change of screen width.
     */
    private final int mWidth;

    /**
     * Takes an Activity rather than any Context because it needs getWindowManager to read the
     * display width.
     */
    public ListItemCaseInfoAdapter(Activity context, List<CaseItem> datas) {
        this.mDatas.addAll(datas);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        WindowManager wm = context.getWindowManager();
        mWidth = wm.getDefaultDisplay().getWidth();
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
        // The id is the position, so it does not stay tied to an item once the list is replaced.
        return position;
    }


    static class ViewHolder {
        public ImageView img;
        public TextView text1,text2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a new row: inflate it, look up its views once and cache them in
        // the tag; otherwise reuse the cached holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_case_info, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.list_item_case_img);
            holder.text1 = (TextView) convertView.findViewById(R.id.list_item_case_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.list_item_case_text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that the tap handler below can capture it.
        final String imgUrl = mDatas.get(position).getPic();
        // The picture is loaded, and the tap handler attached, only for a non-empty URL; else a
        // recycled row drops the picture and handler of the item it showed before.
        if (!TextUtils.isEmpty(imgUrl)) {
            XUtils.displayCorpByWidth(holder.img, imgUrl, mWidth);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    intent.putExtra("photo",imgUrl);
                    mContext.startActivity(intent);
                }
            });
        } else {
            XUtils.displayRes(holder.img, R.drawable.load_photo);
            holder.img.setOnClickListener(null);
        }


        // Both texts are set on every bind, so a reused row never keeps the previous item's
        // descriptions.
        holder.text1.setText(mDatas.get(position).getDes1());
        holder.text2.setText(mDatas.get(position).getDes2());




        return convertView;
    }

    /**
     * Clears the list, copies in tempList and redraws every row.
     */
    public void setmDatas(List<CaseItem> tempList) {
        mDatas.clear();
        mDatas.addAll(tempList);
        notifyDataSetChanged();
    }


}
