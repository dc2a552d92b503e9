/*
 * Lists Article rows with a title, an optional description and a small picture, and opens
 * DetailsActivity with the article's id as a string extra when a row is tapped. Because
 * getItemViewType returns the position, every position has its own view type, so the tap handler
 * made in onCreateViewHolder can use viewType as the row index. setDatas replaces all articles and
 * rebinds every row.
 */
package com.evtato.chuangya.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.activity.DetailsActivity;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsSecondAdapter extends RecyclerView.Adapter<NewsSecondAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Article> mDatas;
/**
 * Used to start DetailsActivity from the row tap handler.
 */
private Context mContext;
    public NewsSecondAdapter(Context context, List<Article> datas) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        mDatas.addAll(datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view;
        view = mInflater.inflate(R.layout.recy_item_news_second, parent,
                false);
        // the view type is the item position
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailsActivity.class);
                // Appending an empty string turns the id into a String extra whatever numeric type
                // getId returns. The list is read at tap time, so after setDatas the same index
                // points into the new list.
                intent.putExtra("id", mDatas.get(viewType).getId()+"");
                mContext.startActivity(intent);
            }
        });
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mDatas.get(position).getTitle());
        // A null or empty description hides the text with GONE so it takes no space, and the other
        // branch shows it again on a reused holder.
        if (TextUtils.isEmpty(mDatas.get(position).getDescription())) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(mDatas.get(position).getDescription());
        }
        // A null picture URL skips the load and leaves the image view as it was.
        if (mDatas.get(position).getSmallPic() != null) {
            XUtils.displayFall(holder.img, mDatas.get(position).getSmallPic());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, which the tap handler in
        // onCreateViewHolder uses as the row index.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView text;
        ImageView img;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.list_item_title);
            text = (TextView) view.findViewById(R.id.list_item_text);
            img = (ImageView) view.findViewById(R.id.list_item_img);
        }
    }

    private OnItemClickListener mClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewHolder holder);
    }

    /**
     * Clears the list, copies in tempList and rebinds every row.
     */
    public void setDatas(List<Article> tempList) {
        mDatas.clear();
        mDatas.addAll(tempList);
        notifyDataSetChanged();
    }

}
