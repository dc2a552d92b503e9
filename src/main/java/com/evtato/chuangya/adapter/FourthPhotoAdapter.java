/*
 * Feeds a RecyclerView with Article rows in one of two modes, fixed at construction by mType. In
 * mode 0 each row shows a title and a small picture, and a row tap gathers that article's detail
 * pictures into Photo objects and opens GalleryActivity. In mode 1 each row shows five detail
 * pictures, alternating between two layouts, and a tap on one picture opens PhotoActivity with its
 * URL. getItemViewType, onCreateViewHolder and the ViewHolder constructor all branch on mType, so
 * the layout that is inflated and the views that are looked up must match what onBindViewHolder
 * writes. After construction the list changes only through setMoreDatas and setmDatas, which also
 * send the matching change notifications.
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
import com.evtato.chuangya.activity.GalleryActivity;
import com.evtato.chuangya.activity.PhotoActivity;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.Photo;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class FourthPhotoAdapter extends RecyclerView.Adapter<FourthPhotoAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * A list owned by the adapter, filled from the caller's list, so the caller's later edits do
     * not reach the rows until setmDatas or setMoreDatas is called.
     */
    private List<Article> mDatas;

    /**
     * 0 selects the title-and-picture rows and 1 the five-picture rows; it is assigned only in the
     * constructor.
     */
    private int mType;
    /**
     * Used to start GalleryActivity and PhotoActivity from the tap handlers.
     */
    private Context mContext;

    public FourthPhotoAdapter(Context context, List<Article> datas, int type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        mDatas.addAll(datas);
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        ViewHolder holder;
        if (mType == 0) {
            // in this mode the view type is the item position
            view = mInflater.inflate(R.layout.recy_item_fourth_photo, parent, false);
            // Because the view type equals the position here, a holder is only ever reused for the
            // same row position, since RecyclerView recycles by view type.
            holder = new ViewHolder(view, viewType);
        } else {
            // In mode 1, view type 0 (even positions) and 1 (odd positions) choose between the two
            // picture layouts; position 3 gives 3 % 2 = 1 and the second layout.
            if (mType == 1) {
                if (viewType == 0) {
                    view = mInflater.inflate(R.layout.recy_item_fourth_only_photo, parent, false);
                } else {
                    view = mInflater.inflate(R.layout.recy_item_fourth_only_photo2, parent, false);
                }
            }
            // The holder gets mType rather than viewType, and the ViewHolder constructor branches
            // on mType to find the five image views.
            holder = new ViewHolder(view, mType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Mode 0 binds only the title and small picture; the detail pictures are read later, when
        // the row is tapped.
        if (mType == 0) {
            holder.title.setText(mDatas.get(position).getTitle());
            XUtils.displayNoOptions(holder.img, mDatas.get(position).getSmallPic());


        } else if (mType == 1) {

            // Each of the five slots falls back to the load_photo drawable when its URL is null or
            // empty, which also replaces a picture left by the row the holder showed before.
            if (!TextUtils.isEmpty(mDatas.get(position).getDetailPic1())) {
                XUtils.displayFall(holder.img, mDatas.get(position).getDetailPic1());
            } else {
                XUtils.displayRes(holder.img, R.drawable.load_photo);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getDetailPic2())) {
                XUtils.displayFall(holder.img2, mDatas.get(position).getDetailPic2());
            } else {
                XUtils.displayRes(holder.img2, R.drawable.load_photo);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getDetailPic3())) {
                XUtils.displayFall(holder.img3, mDatas.get(position).getDetailPic3());
            } else {
                XUtils.displayRes(holder.img3, R.drawable.load_photo);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getDetailPic4())) {
                XUtils.displayFall(holder.img4, mDatas.get(position).getDetailPic4());
            } else {
                XUtils.displayRes(holder.img4, R.drawable.load_photo);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getDetailPic5())) {
                XUtils.displayFall(holder.img5, mDatas.get(position).getDetailPic5());
            } else {
                XUtils.displayRes(holder.img5, R.drawable.load_photo);
            }

        }


    }

    @Override
    public int getItemViewType(int position) {
        // Mode 0 returns the position itself, and any other mode returns its parity: position 4
        // gives 0 and position 5 gives 1.
        return mType != 0 ? (position % 2 == 0 ? 0 : 1) : position;
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Not static, so it reads the adapter's mType, mDatas and mContext directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView img, img2, img3, img4, img5;
        TextView title;

        public ViewHolder(View view, final int viewType) {
            super(view);
            // The title view and the row tap are set up only in mode 0, so title stays null in
            // mode 1; onBindViewHolder touches title only in mode 0.
            if (mType == 0) {
                title = (TextView) view.findViewById(R.id.recy_item_title);
                text = (TextView) view.findViewById(R.id.recy_item_text);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Indices 0 to 4 are read and empty pictures are skipped. With pictures only
                        // at 0 and 3, the gallery gets two photos. The list is built at click time
                        // from the row this holder currently shows.
                        final ArrayList<Photo> photos = new ArrayList<>();
                        for (int i = 0; i < 5; i++) {
                            String pic = mDatas.get(getAdapterPosition()).getDetailPicByNum(i);
                            if (TextUtils.isEmpty(pic)) {
                                continue;
                            }
                            Photo p = new Photo();
                            p.setTitle(mDatas.get(getAdapterPosition()).getTitle());
                            p.setText(mDatas.get(getAdapterPosition()).getDescription());
                            p.setUrl(pic);
                            photos.add(p);
                        }
                        Intent intent = new Intent(mContext, GalleryActivity.class);
                        intent.putParcelableArrayListExtra("photos", photos);
                        mContext.startActivity(intent);
                    }
                });
            }

            // Both modes look up the main picture under the same id, recy_item_img.
            img = (ImageView) view.findViewById(R.id.recy_item_img);

            if (mType == 1) {
                img2 = (ImageView) view.findViewById(R.id.recy_item_img2);
                img3 = (ImageView) view.findViewById(R.id.recy_item_img3);
                img4 = (ImageView) view.findViewById(R.id.recy_item_img4);
                img5 = (ImageView) view.findViewById(R.id.recy_item_img5);
                // One listener serves all five images and tells them apart by view id.
                View.OnClickListener imgClickLis = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imgUrl = null;
                        switch (v.getId()) {
                            case R.id.recy_item_img:
                                // getAdapterPosition is read at tap time, so the URL comes from
                                // the article the row shows now.
                                imgUrl = mDatas.get(getAdapterPosition()).getDetailPic1();
                                break;
                            case R.id.recy_item_img2:
                                imgUrl = mDatas.get(getAdapterPosition()).getDetailPic2();
                                break;
                            case R.id.recy_item_img3:
                                imgUrl = mDatas.get(getAdapterPosition()).getDetailPic3();
                                break;
                            case R.id.recy_item_img4:
                                imgUrl = mDatas.get(getAdapterPosition()).getDetailPic4();
                                break;
                            case R.id.recy_item_img5:
                                imgUrl = mDatas.get(getAdapterPosition()).getDetailPic5();
                                break;

                        }
                        // Slots with no URL show the placeholder and open nothing when tapped.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            Intent intent = new Intent(mContext, PhotoActivity.class);
                            intent.putExtra("photo", imgUrl);
                            mContext.startActivity(intent);
                        }
                    }

                };
                img.setOnClickListener(imgClickLis);
                img2.setOnClickListener(imgClickLis);
                img3.setOnClickListener(imgClickLis);
                img4.setOnClickListener(imgClickLis);
                img5.setOnClickListener(imgClickLis);
            }

        }
    }


    /**
     * Appends after the last row and notifies only the inserted range; with 10 rows and 5 new
     * articles, positions 10 to 14 are inserted.
     */
    public void setMoreDatas(List<Article> datas) {
        int start = mDatas.size();
        int count = datas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, count);
    }

    /**
     * Replaces every article with the contents of tempList and rebinds all rows.
     */
    public void setmDatas(List<Article> tempList) {
        mDatas.clear();
        mDatas.addAll(tempList);
        notifyDataSetChanged();
    }
}
