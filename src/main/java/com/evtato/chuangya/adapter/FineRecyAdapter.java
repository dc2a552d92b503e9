/*
 * Lists articles as rows, each with a picture, a title and an optional description. Tapping a row
 * opens CaseActivity and passes the article id as a string extra named "id". Data arrives through
 * setDatas, which replaces the whole list and refreshes the rows. getItemViewType returns the
 * position, so each row gets its own holder, and the click handler uses the viewType it was
 * created with as its index into the list.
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

public class FineRecyAdapter extends RecyclerView.Adapter<FineRecyAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Article> mData;

    public FineRecyAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View convertView = mInflater.inflate(R.layout.list_item_fine, parent, false);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CaseActivity.class);
                // viewType is the position this holder was created for, because getItemViewType
                // returns the position. The list is read when the tap happens, so the handler sees
                // the current data at that index.
                intent.putExtra("id",""+ mData.get(viewType).getId());
                mContext.startActivity(intent);
            }
        });
        ViewHolder viewholder = new ViewHolder(convertView);
        return viewholder;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        XUtils.displayNoOptions(holder.img, mData.get(position).getSmallPic());
        holder.title.setText(mData.get(position).getTitle());
        String text = mData.get(position).getDescription();
        // Visibility is set in both branches, so an empty description hides the line and a later
        // non-empty one shows it again.
        if (TextUtils.isEmpty(text)){
            holder.text.setVisibility(View.GONE);
        }else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(text);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The items are copied into the internal list, so later changes to the caller's list do not
     * show until the next call.
     */
    public void setDatas(List<Article> datas) {
        mData.clear();
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView title;
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.list_item_img);
            title = (TextView) itemView.findViewById(R.id.list_item_title);
            text = (TextView) itemView.findViewById(R.id.list_item_text);
        }

    }
}
