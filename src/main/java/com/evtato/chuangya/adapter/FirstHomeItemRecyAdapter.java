/*
 * Shows one home section's rows, choosing the row layout, the data list, the bound fields and the
 * click target from the section type given at construction. FirstHomeAdapter creates one of these
 * per list section and feeds it through setmItems or setmArtSumItems. getItemCount reads only the
 * list that matches the type. Each position is its own view type, so a row's click handler can use
 * the viewType it was created with as its index into that list.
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
import com.evtato.chuangya.activity.DetailsActivity;
import com.evtato.chuangya.entity.ArtSum;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row list for one home section. mType is the parent's section: SECOND, FOURTH or FIFTH. FIFTH
 * reads mArtSumItems; the other types read mItems.
 */
public class FirstHomeItemRecyAdapter extends RecyclerView.Adapter<FirstHomeItemRecyAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Article> mItems;
    private List<ArtSum> mArtSumItems;
    private int mType;

    public FirstHomeItemRecyAdapter(Context context, int type) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mItems = new ArrayList<>();
        mArtSumItems = new ArrayList<>();
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View convertView = null;
        // Only SECOND, FOURTH and FIFTH have a row layout.
        if (mType == FirstHomeAdapter.FOURTH) {
            convertView = mInflater.inflate(R.layout.list_item_home_fourth, parent, false);
        } else if (mType == FirstHomeAdapter.FIFTH) {
            convertView = mInflater.inflate(R.layout.list_item_home_fifth, parent, false);
        } else if (mType == FirstHomeAdapter.SECOND) {
            convertView = mInflater.inflate(R.layout.list_item_home_second, parent, false);
        }
        // One listener per holder. viewType equals the row position at creation because
        // getItemViewType returns the position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (mType) {
                    // FOURTH and SECOND open CaseActivity. FIFTH opens DetailsActivity with the id
                    // of the wrapped article.
                    case FirstHomeAdapter.FOURTH:
                    case FirstHomeAdapter.SECOND:
                        intent = new Intent(mContext, CaseActivity.class);
                        // Joining the id to an empty string makes the extra a String, whatever
                        // type getId returns.
                        intent.putExtra("id", "" + mItems.get(viewType).getId());
                        mContext.startActivity(intent);
                        break;
                    case FirstHomeAdapter.FIFTH:
                        intent = new Intent(mContext, DetailsActivity.class);
                        // FIFTH rows hold ArtSum entries, so the id comes from the article each
                        // entry wraps.
                        intent.putExtra("id", "" + mArtSumItems.get(viewType).getArt().getId());
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        ViewHolder viewholder = new ViewHolder(convertView);
        return viewholder;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position ties each holder to one row, and the click handler relies
        // on that to find its item.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // FIFTH takes the picture from the wrapped article, and the other types from the article
        // itself. An empty URL skips loading and leaves the image view as it is.
        if (mType != FirstHomeAdapter.FIFTH) {
            if (!TextUtils.isEmpty(mItems.get(position).getSmallPic()))
                XUtils.displayNoOptions(holder.img, mItems.get(position).getSmallPic());
        } else {
            if (!TextUtils.isEmpty(mArtSumItems.get(position).getArt().getSmallPic()))
                XUtils.displayNoOptions(holder.img, mArtSumItems.get(position).getArt().getSmallPic());
        }

        if (mType == FirstHomeAdapter.FOURTH) {
            holder.title.setText(mItems.get(position).getTitle());
        } else if (mType == FirstHomeAdapter.FIFTH) {
            // Example: type name "News" and title "Launch" give "【 News 】Launch".
            holder.title.setText("【 "+mArtSumItems.get(position).getTypeName()+" 】" + mArtSumItems.get(position).getArt().getTitle());
        } else if (mType == FirstHomeAdapter.SECOND) {
            holder.title.setText(mItems.get(position).getTitle());
        }
        // Only FIFTH hides an empty description. The other types always set the text, even when
        // it is empty.
        if (mType != FirstHomeAdapter.FIFTH) {
            holder.text.setText(mItems.get(position).getDescription());
        } else {
            String text = mArtSumItems.get(position).getArt().getDescription();
            if (TextUtils.isEmpty(text)) {
                holder.text.setVisibility(View.GONE);
            } else {
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(text);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Only the list that the type reads is counted, so filling the other list adds no rows.
        return mType == FirstHomeAdapter.FIFTH ? mArtSumItems.size() : mItems.size();
    }

    /**
     * Both setters replace the contents and refresh. setmArtSumItems only matters for FIFTH.
     */
    public void setmArtSumItems(List<ArtSum> artSumItems) {
        mArtSumItems.clear();
        mArtSumItems.addAll(artSumItems);
        notifyDataSetChanged();
    }

    /**
     * The items are copied into the existing list, so later changes to the caller's list do not
     * show until the next call.
     */
    public void setmItems(List<Article> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Every row layout must provide list_item_img, list_item_title and list_item_text, since all
     * three section types bind through these views.
     */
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
