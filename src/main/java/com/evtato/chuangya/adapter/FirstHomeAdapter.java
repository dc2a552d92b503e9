/*
 * Drives a home screen made of five fixed sections, one row each, where each row's position is
 * also its view type. onCreateViewHolder inflates the section layout and the VH constructor wires
 * it up. FIRST gets a banner pager with a page indicator, SECOND, FOURTH and FIFTH get nested
 * lists backed by FirstHomeItemRecyAdapter, and THIRD gets four image and text slots. setmData
 * stores one FirstHomeContent and refreshes, and onBindViewHolder then pushes each section's list
 * into that row's views. The VH constructor also stores the banner pager and the THIRD slot views
 * in adapter fields, which the binder and the auto-scroll task read, and one click listener routes
 * the header buttons and the "more" links to other screens.
 */
package com.evtato.chuangya.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.activity.AboutActivity;
import com.evtato.chuangya.activity.DetailsActivity;
import com.evtato.chuangya.activity.FineActivity;
import com.evtato.chuangya.activity.GreenActivity;
import com.evtato.chuangya.activity.JoinActivity;
import com.evtato.chuangya.activity.MainActivity;
import com.evtato.chuangya.activity.NewsActivity;
import com.evtato.chuangya.decoration.SpaceLinearItemDecoration;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.FirstHomeContent;
import com.evtato.chuangya.myinterface.FirstHomeCallBack;
import com.evtato.chuangya.util.XUtils;
import com.evtato.chuangya.view.ChildViewPager;
import com.evtato.chuangya.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FirstHomeAdapter extends RecyclerView.Adapter<FirstHomeAdapter.VH> {

    /**
     * Section positions, which also act as view types because getItemViewType returns the
     * position. FirstHomeItemRecyAdapter reads SECOND, FOURTH and FIFTH to choose its row layout.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;

    /**
     * Created on the thread that builds the adapter and bound to that thread's looper, so
     * autoScrollTask runs and moves the banner there.
     */
    private Handler handler = new Handler();

    private Context mContext;
    /**
     * Null until setmData is called, and while it is null onBindViewHolder binds nothing.
     */
    private FirstHomeContent mData;
    private LayoutInflater mInflater;
    /**
     * The VH constructor fills these with four views each when it builds the THIRD holder, and
     * onBindViewHolder reads them for that row. Both stay null until that holder exists.
     */
    private List<TextView> thirdTexts;
    private List<ImageView> thirdImgs;
    /**
     * The VH constructor sets this when it builds the FIRST holder. autoScrollTask uses it without
     * a null check, and the task is only posted from that same constructor or from the indicator
     * listener attached there.
     */
    private ChildViewPager vp;

    private FirstHomeCallBack mCallBack;

    public FirstHomeAdapter(Context context, FirstHomeCallBack callBack) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mCallBack = callBack;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Cases fall through, and each later case inflates only while view is still null. FIRST
        // keeps its header layout after wiring the four header buttons, and every other type
        // inflates its own layout and stops at the break under FIFTH. For example, THIRD inflates
        // layout_first_home_third, then passes FOURTH and FIFTH without changing view.
        switch (viewType) {
            case FIRST:
                view = mInflater.inflate(R.layout.layout_first_home_first, parent, false);
                // The four header entries share mClickLis, which tells them apart by view id.
                View viewNews = view.findViewById(R.id.firsthome_header_news);
                viewNews.setOnClickListener(mClickLis);
                View viewAbout = view.findViewById(R.id.firsthome_header_about);
                viewAbout.setOnClickListener(mClickLis);
                View viewGreen = view.findViewById(R.id.firsthome_header_green);
                viewGreen.setOnClickListener(mClickLis);
                View viewJoin = view.findViewById(R.id.firsthome_header_join);
                viewJoin.setOnClickListener(mClickLis);
            case SECOND:
                if (null == view)
                    view = mInflater.inflate(R.layout.layout_first_home_second, parent, false);
            case THIRD:
                if (null == view)
                    view = mInflater.inflate(R.layout.layout_first_home_third, parent, false);
            case FOURTH:
                if (null == view)
                    view = mInflater.inflate(R.layout.layout_first_home_fourth, parent, false);
            case FIFTH:
                if (null == view)
                    view = mInflater.inflate(R.layout.layout_first_home_fifth, parent, false);
                break;
        }
        VH holder = new VH(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Before setmData there is nothing to show, so the holders keep empty nested adapters and
        // the layout's own views.
        if (null == mData) {
            return;
        }
        // Switching on position works because each position has its own view type. The holder at
        // position N was built for section N, so only that section's adapter field is set and the
        // others are null.
        switch (position) {
            case FIRST:
                // Null or empty lists are skipped, so the section keeps whatever its nested
                // adapter last showed.
                if (null != mData.getFirstList() && mData.getFirstList().size() > 0)
                    holder.adapter1.setmItems(mData.getFirstList());
                break;
            case SECOND:
                if (null != mData.getSecondList() && mData.getSecondList().size() > 0)
                    holder.adapter2.setmItems(mData.getSecondList());
                break;
            case THIRD:
                // thirdTexts and thirdImgs are checked because they are only created when the
                // THIRD holder is built.
                if (null != mData.getThirdList()
                        && mData.getThirdList().size() > 0
                        && null != thirdTexts && null != thirdImgs) {
                    // Binds at most the four slots the layout has. With a two-item list, i stops
                    // at 2, and slots three and four keep their current text and image.
                    for (int i = 0; i < 4 && i < mData.getThirdList().size(); i++) {
                        thirdTexts.get(i).setText(mData.getThirdList().get(i).getTitle());
                        // An empty picture URL skips loading and leaves that slot's image view as
                        // it is.
                        if (!TextUtils.isEmpty(mData.getThirdList().get(i).getSmallPic()))
                            XUtils.displayNoOptions(thirdImgs.get(i), mData.getThirdList().get(i).getSmallPic());
                    }
                }
                break;
            case FOURTH:
                if (null != mData.getFourthList() && mData.getFourthList().size() > 0)
                    holder.adapter4.setmItems(mData.getFourthList());
                break;
            case FIFTH:
                // FIFTH gets the ArtSum list instead of Article items, which matches the nested
                // adapter's FIFTH mode.
                if (null != mData.getFifthList() && mData.getFifthList().size() > 0)
                    holder.adapter5.setmArtSumItems(mData.getFifthList());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position gives each of the five sections a holder with its own
        // layout, and no holder is reused for another section.
        return position;
    }

    @Override
    public int getItemCount() {
        // Always five sections, whether or not data has arrived.
        return 5;
    }

    /**
     * Stores the given content as is and rebinds all five rows.
     */
    public void setmData(FirstHomeContent firstHomeContent) {
        this.mData = firstHomeContent;
        notifyDataSetChanged();
    }

    /**
     * Inner class, so it can write the outer vp, thirdTexts and thirdImgs fields and use mContext,
     * mCallBack and the listeners. Only the adapter field for its own section is set.
     */
    class VH extends RecyclerView.ViewHolder {

        ItemPagerAdapter adapter1;
        FirstHomeItemRecyAdapter adapter2;
        FirstHomeItemRecyAdapter adapter4;
        FirstHomeItemRecyAdapter adapter5;
        /**
         * Holds the nested list for SECOND, FOURTH or FIFTH, and stays null for FIRST and THIRD.
         */
        RecyclerView recyclerView;

        public VH(View view, int type) {
            super(view);
            switch (type) {
                case FIRST:
                    // Setting the shared vp field here gives autoScrollTask a pager to move.
                    vp = (ChildViewPager) view.findViewById(R.id.main_header_vp);
                    vp.setmCallBack(mCallBack);
                    adapter1 = new ItemPagerAdapter(mContext);
                    CirclePageIndicator circleIndicator = (CirclePageIndicator) view.findViewById(R.id.main_header_indicator);
                    vp.setAdapter(adapter1);
                    circleIndicator.setViewPager(vp);
                    // The indicator passes page changes on to pageLis, which stops and restarts
                    // auto-scroll around user drags.
                    circleIndicator.setOnPageChangeListener(pageLis);
                    // Schedules the first auto-scroll step three seconds after the banner holder
                    // is built.
                    handler.postDelayed(autoScrollTask, 3000);
                    break;
                case SECOND:
                    TextView tvMore2 = (TextView) view.findViewById(R.id.home_scend_more);
                    tvMore2.setOnClickListener(mClickLis);
                    recyclerView = (RecyclerView) view.findViewById(R.id.home_second_recy);
                    adapter2 = new FirstHomeItemRecyAdapter(mContext, SECOND);
                    // SECOND rows are spaced 15 dp apart, converted to pixels, while FOURTH and
                    // FIFTH use 1 dp.
                    recyclerView.addItemDecoration(new SpaceLinearItemDecoration(XUtils.dip2px(15)));
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(adapter2);
                    break;
                case THIRD:
                    // New lists are made each time this holder is built, so the fields point at
                    // the views of the latest THIRD holder.
                    thirdTexts = new ArrayList<>();
                    thirdImgs = new ArrayList<>();
                    TextView tvMore3 = (TextView) view.findViewById(R.id.home_third_more);
                    tvMore3.setOnClickListener(mClickLis);
                    thirdTexts.add((TextView) view.findViewById(R.id.home_third_text1));
                    thirdTexts.add((TextView) view.findViewById(R.id.home_third_text2));
                    thirdTexts.add((TextView) view.findViewById(R.id.home_third_text3));
                    thirdTexts.add((TextView) view.findViewById(R.id.home_third_text4));
                    thirdImgs.add((ImageView) view.findViewById(R.id.home_third_img1));
                    thirdImgs.add((ImageView) view.findViewById(R.id.home_third_img2));
                    thirdImgs.add((ImageView) view.findViewById(R.id.home_third_img3));
                    thirdImgs.add((ImageView) view.findViewById(R.id.home_third_img4));
                    // Each image opens DetailsActivity for the item in the same slot, and finalI
                    // holds that slot's index for the listener.
                    for (int i = 0; i < thirdImgs.size(); i++) {
                        final int finalI = i;
                        thirdImgs.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap is checked against the current data, because an image
                                // can be tapped before setmData or when fewer than finalI + 1
                                // items have arrived.
                                if (null != mData && null != mData.getThirdList() && mData.getThirdList().size() > finalI) {
                                    Intent intent = new Intent(mContext, DetailsActivity.class);
                                    intent.putExtra("id",""+ mData.getThirdList().get(finalI).getId());
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                case FOURTH:
                    TextView tvMore4 = (TextView) view.findViewById(R.id.home_fourth_more);
                    tvMore4.setOnClickListener(mClickLis);
                    recyclerView = (RecyclerView) view.findViewById(R.id.home_fourth_recy);
                    adapter4 = new FirstHomeItemRecyAdapter(mContext, FOURTH);
                    recyclerView.addItemDecoration(new SpaceLinearItemDecoration(XUtils.dip2px(1)));
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(adapter4);
                    break;
                case FIFTH:
                    recyclerView = (RecyclerView) view.findViewById(R.id.home_fifth_recy);
                    adapter5 = new FirstHomeItemRecyAdapter(mContext, FIFTH);
                    recyclerView.addItemDecoration(new SpaceLinearItemDecoration(XUtils.dip2px(1)));
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(adapter5);
                    TextView tvMore5 = (TextView) view.findViewById(R.id.home_fifth_more);
                    tvMore5.setOnClickListener(mClickLis);
                    break;
            }

        }

    }

    /**
     * One listener is shared by the header buttons and the section "more" links, and ids not
     * listed here do nothing.
     */
    private View.OnClickListener mClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // The news header and the FIFTH "more" link open the news screen with 0, while the
                // THIRD "more" link passes 2.
                case R.id.firsthome_header_news://新闻
                case R.id.home_fifth_more://资讯
                    NewsActivity.startActivity(mContext, 0);
                    break;
                case R.id.firsthome_header_about://关于
                    intent = new Intent(mContext, AboutActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.firsthome_header_join://加入
                    intent = new Intent(mContext, JoinActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.firsthome_header_green:
                    intent = new Intent(mContext, GreenActivity.class);
                    mContext.startActivity(intent);
                    break;
                // Switches the main screen to tab 1 instead of opening a new screen. The cast
                // needs the adapter to have been created with a MainActivity context, or it throws
                // ClassCastException.
                case R.id.home_scend_more:
                    ((MainActivity)mContext).selectTab(1);
                    break;
                case R.id.home_fourth_more:
                    intent = new Intent(mContext, FineActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.home_third_more:
                    NewsActivity.startActivity(mContext, 2);
                    break;
            }

        }
    };

    /**
     * Only scroll-state changes are handled, and the other two callbacks are empty.
     */
    private ViewPager.OnPageChangeListener pageLis = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Auto-scroll scheduling lives here. Dragging cancels the pending advance, and returning
        // to idle posts the next one 3000 ms later. run() reposts itself only while the pager is
        // still empty.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {//手指触摸时不自动滚动
                handler.removeCallbacks(autoScrollTask);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {//开启自动滚动
                handler.postDelayed(autoScrollTask, 3000);
            }
        }
    };

    /**
     * Each run moves the banner at most one page and wraps back to the first page after the last.
     */
    private Runnable autoScrollTask = new Runnable() {

        public void run() {
            if (vp.getAdapter().getCount() == 0) {
                // No pages yet, so no page change would post the next advance.
                handler.postDelayed(this, 3000);
            } else if (vp.getCurrentItem() + 1 < vp.getAdapter().getCount()) {
                // With 3 pages, page 1 moves to page 2. On page 2, 2 + 1 is not below 3, so the
                // else branch goes back to page 0.
                vp.setCurrentItem(vp.getCurrentItem() + 1, true);
            } else {
                vp.setCurrentItem(0, true);
            }
        }
    };

}
