/*
 * Shows Photo thumbnails in a RecyclerView and marks one selected position with an overlay view. A
 * row tap moves the selection through setSelectItem and then reports the position to the
 * registered OnItemClickListener; with no listener set, a tap neither selects nor reports. Callers
 * can also call setSelectItem directly to move the mark without a tap.
 */
package com.evtato.chuangya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.entity.Photo;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{
	private LayoutInflater mInflater;
	private List<Photo> mDatas;
	/**
	 * Selected row; it starts at 0, so the first thumbnail is marked before any tap.
	 */
	private int mPosition = 0;

	public GalleryAdapter(Context context, List<Photo> datas) {
		mInflater = LayoutInflater.from(context);

		mDatas = new ArrayList<>();
		mDatas.addAll(datas);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.recy_item_gallery, parent,  false);
		final ViewHolder holder = new ViewHolder(view);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (mClickListener != null) {
					// The selection moves only when a listener is registered.
					setSelectItem(position);
					mClickListener.onItemClick(position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		XUtils.displaySmall(holder.img, mDatas.get(position).getUrl());
		// INVISIBLE rather than GONE keeps the overlay's space, so the row size does not change
		// with the selection.
		if (position == mPosition) {
			holder.viewSelect.setVisibility(View.VISIBLE);
		} else {
			holder.viewSelect.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView img;
		View viewSelect;

		public ViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.recy_item_img);
			viewSelect = view.findViewById(R.id.recy_item_select);
		}
	}

	public void setSelectItem(int position) {
		// Rebinds only the old and new rows so just those two overlays update; moving from 2 to 5
		// rebinds rows 2 and 5, and choosing the current row does nothing.
		if (position != mPosition) {
			int temp = mPosition;
            mPosition = position;
			notifyItemChanged(temp);
            notifyItemChanged(mPosition);
		}
	}

	private OnItemClickListener mClickListener;

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.mClickListener = itemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
