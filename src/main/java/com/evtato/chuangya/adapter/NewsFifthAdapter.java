/*
 * Binds Article rows that show three description texts and one detail picture, loaded through
 * XUtils.displayNoOptions. Row taps go to an optional OnItemClickListener along with the position,
 * the tapped view and the holder, so the host decides what a tap does. setMoreDatas appends a page
 * of articles and notifies only the inserted range.
 */
package com.evtato.chuangya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFifthAdapter extends RecyclerView.Adapter<NewsFifthAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Article> mDatas;

    public NewsFifthAdapter(Context context, List<Article> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        mDatas.addAll(datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recy_item_news_fifth, parent,
                false);
        final ViewHolder holder = new ViewHolder(view);


        // The handler is attached once per holder and reads the position at tap time, so it
        // matches the row the holder shows at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // With no listener registered, taps are ignored.
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, v, holder);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every view is written on each bind, so a reused holder shows only the current article.
        holder.title.setText(mDatas.get(position).getDp1describ1());
        holder.text.setText(mDatas.get(position).getDp1describ2());
        holder.text2.setText(mDatas.get(position).getDp2describ1());
        XUtils.displayNoOptions(holder.img, mDatas.get(position).getDetailPic1());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView text;
        TextView text2;
        ImageView img;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.list_item_title);
            text = (TextView) view.findViewById(R.id.list_item_text);
            text2 = (TextView) view.findViewById(R.id.list_item_text2);
            img = (ImageView) view.findViewById(R.id.list_item_img);
        }
    }

    /**
     * Null until setOnItemClickListener is called; it can be set after holders exist because the
     * tap handler reads it at tap time.
     */
    private OnItemClickListener mClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewHolder holder);
    }

    /**
     * Adds the new articles after the existing ones; with 20 rows and 10 new articles, rows 20 to
     * 29 are reported as inserted.
     */
    public void setMoreDatas(List<Article> datas) {
        int start = mDatas.size();
        int count = datas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, count);
    }
}
