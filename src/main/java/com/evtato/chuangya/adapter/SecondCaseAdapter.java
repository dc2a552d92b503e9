/*
 * RecyclerView adapter that shows a list of Article rows, each with a title, an optional
 * description and a small image, and opens CaseActivity for the tapped article. The adapter keeps
 * its own copy of the list, which the constructor and setmDatas fill. getItemViewType returns the
 * position, so onCreateViewHolder can use viewType as the row index when it builds each click
 * handler.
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
import com.evtato.chuangya.activity.CaseActivity;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondCaseAdapter extends RecyclerView.Adapter<SecondCaseAdapter.ViewHolder> {

    private OnItemClickListener mClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Article> mDatas;


    //定义点击事件回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Copies datas into a new ArrayList, so later changes to the caller's list do not reach the
     * adapter; a null list makes addAll throw.
     */
    public SecondCaseAdapter(Context context, List<Article> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        mDatas.addAll(datas);
    }

    /**
     * Clears and refills the same internal list, then notifyDataSetChanged makes RecyclerView
     * rebind every visible row.
     */
    public void setmDatas(List<Article> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.recy_item_second_case, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewType 即条目位置（见 getItemViewType）
                Intent intent2 = new Intent(mContext, CaseActivity.class);
                // The id is sent as a String extra under the key id, converted by string
                // concatenation.
                intent2.putExtra("id", "" + mDatas.get(viewType).getId());
                mContext.startActivity(intent2);
            }
        });
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mDatas.get(position).getTitle());
        // TextUtils.isEmpty treats a null and a zero-length description alike and hides the text
        // view. The else branch sets VISIBLE again because a reused holder may still be GONE from
        // an earlier bind.
        if (TextUtils.isEmpty(mDatas.get(position).getDescription())) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(mDatas.get(position).getDescription());
        }
        XUtils.displayNoOptions(holder.img, mDatas.get(position).getSmallPic());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView category;

        TextView title;

        TextView text;

        ImageView img;

        public ViewHolder(View view) {
            super(view);
            category = (TextView) view.findViewById(R.id.recy_item_category);
            title = (TextView) view.findViewById(R.id.recy_item_title);
            text = (TextView) view.findViewById(R.id.recy_item_text);
            img = (ImageView) view.findViewById(R.id.recy_item_img);
        }
    }


    /**
     * Returning the position gives each row a distinct view type. A holder created for position 3
     * is then only reused for position 3, which lets the click handler built in onCreateViewHolder
     * treat viewType as the row index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

}
