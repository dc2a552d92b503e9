/*
 * Shows one case entry chosen by the "id" intent extra in a ListView. The list's header holds the
 * title, the description and a row of attribute labels, its body lists pictures through the
 * adapter, and its footer has three related-item tiles and a button that swaps them. onCreate
 * reads the id, and initView builds the header and footer and then calls onRefresh, which fetches
 * the detail through loadData. On success notifyChange fills the header, adapter and tiles from
 * mData. getChangeData reuses the request object created by loadData, replaces only mData's item
 * list and redraws the tiles. Tapping a tile opens another CaseActivity for that item's id.
 */
package com.evtato.chuangya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.ListItemCaseInfoAdapter;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.CaseItem;
import com.evtato.chuangya.entity.CaseResult;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.entity.RequestCase;
import com.evtato.chuangya.https.RxRequestMore;
import com.evtato.chuangya.util.ShareSDKUtils;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CaseActivity extends BaseCaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String mId = "0";
    /**
     * Parallel to imgs: index i of each list holds tile i's text and image, both filled in
     * initView and read by changeItems.
     */
    List<TextView> texts;
    List<ImageView> imgs  ;
    private TextView mTvTitle, mTvText;
    private ListItemCaseInfoAdapter mAdapter;
    private RxRequestMore request;
    /**
     * Latest successful detail result; null until the first success, though getChangeData can seed
     * it when it answers first.
     */
    private CaseResult mData;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout mItemRoot;
    /**
     * Display width in pixels, used both to size the tiles and to load their images.
     */
    private int width;
    /**
     * Share title; notifyChange replaces it with the loaded title, so shares made before loading
     * use this default.
     */
    private String mTitle = "示例家居";
    private TextView mMainTitle;
    /**
     * One listener serves the back, share and change buttons, dispatching on the view id.
     */
    private View.OnClickListener clickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_case_back:
                    CaseActivity.this.finish();
                    break;
                case R.id.activity_case_share:
                    // Built from mId and mTitle at tap time, so it reflects whatever has loaded by
                    // then.
                    ShareSDKUtils.share(CaseActivity.this,mTitle,"http://www.decor.example/webInterface/m/rg/details" +
                            ".html?id=" + mId);
                    break;
                case R.id.footer_tv_change:
                    getChangeData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case);
        // If the extra is missing, getStringExtra returns null and mId becomes null, overwriting
        // the "0" default.
        mId = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {

        imgs = new ArrayList<>();
        texts = new ArrayList<>();
        WindowManager wm = getWindowManager();
        width = wm.getDefaultDisplay().getWidth();

        ListView lv = (ListView) findViewById(R.id.activity_case_lv);
        ImageView ivBack = (ImageView) findViewById(R.id.activity_case_back);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_case_refresh);
        View ivShare = findViewById(R.id.activity_case_share);
        mMainTitle = (TextView) findViewById(R.id.case_main_title);
        mRefreshLayout.setOnRefreshListener(this);
        ivBack.setOnClickListener(clickLis);
        ivShare.setOnClickListener(clickLis);


        View header = LayoutInflater.from(this).inflate(R.layout.layout_case_header, null);
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_case_footer, null);

        mItemRoot = (LinearLayout) header.findViewById(R.id.case_items_ll);
        mTvTitle = (TextView) header.findViewById(R.id.case_header_title);
        mTvText = (TextView) header.findViewById(R.id.case_header_text);

        TextView tvChange = (TextView) footer.findViewById(R.id.footer_tv_change);
        tvChange.setOnClickListener(clickLis);

        LinearLayout llFooter = (LinearLayout) footer.findViewById(R.id.case_footer_ll);

        // Subtracts four 8dp gaps and splits the rest among three tiles; e.g. with width 1080 and
        // dip2px(8)=24, itemWidth is (1080-96)/3 = 328 px.
        int itemWidth = (width - XUtils.dip2px(8) * 4) / 3;

        for (int i = 0; i < 3; i++) {

            LinearLayout llFooterItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ll_item_case_footer,
                    null);
            // Width 0 with weight 1 makes the three tiles share the footer row equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;
            llFooterItem.setLayoutParams(layoutParams);

            ImageView itemImg = (ImageView) llFooterItem.findViewById(R.id.footer_item_img);
            TextView text = (TextView) llFooterItem.findViewById(R.id.footer_item_text);

            // Square image of itemWidth on each side.
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            itemImg.setLayoutParams(imgLayoutParams);
            // Final copy so each listener remembers its own tile index.
            final int finalI = i;
            llFooterItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing before data arrives or when the list has no item at this index;
                    // e.g. with two items, a tap on the third tile is ignored.
                    if (mData != null && mData.getaList().size() > finalI) {
                        Intent intent = new Intent(CaseActivity.this, CaseActivity.class);
                        intent.putExtra("id", "" + mData.getaList().get(finalI).getId());
                        startActivity(intent);
                    }
                }
            });
            imgs.add(itemImg);
            texts.add(text);
            llFooter.addView(llFooterItem);
        }

        // The header and footer are added before setAdapter, which ListView requires on older
        // Android versions.
        lv.addHeaderView(header);
        lv.addFooterView(footer);
        List<CaseItem> datas = new ArrayList<>();

        mAdapter = new ListItemCaseInfoAdapter(this, datas);

        lv.setAdapter(mAdapter);

        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24));
        // setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh
        // is invoked by hand next.
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void loadData() {
        // Creates a new request object on each load; getChangeData uses this same field, so
        // loadData must have run at least once before it.
        request = new RxRequestMore();


        RequestCase postBody = new RequestCase(mId);

        request.getCase(this, "artById", postBody)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is cleared on both completion and error, so a finished or
                        // failed request never leaves it spinning.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mRefreshLayout.setRefreshing(false);
                        XUtils.show("网络请求出错!");
                    }

                    @Override
                    public void onNext(Object o) {
                        CaseResult result = (CaseResult) o;
                        // Only a "success" result replaces mData; any other result keeps the old
                        // data and shows a toast.
                        if (result.getResult().equals("success")) {
                            mData = result;
                            notifyChange();

                        } else {
                            XUtils.show("请求结果出错!");
                        }
                    }
                });
    }

    private void notifyChange() {
        // Updated first so that later shares use the loaded title.
        mTitle = mData.getTitle();
        mMainTitle.setText(mData.getAtName());
        mTvTitle.setText(mData.getTitle());
        mTvText.setText(mData.getDescription());

        // One params object is shared by all labels; weight 1 splits the row evenly among them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        // One-pixel-wide full-height divider in translucent light grey.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        int color = Color.argb(221, 221, 221, 221);

        // Clearing first stops a refresh from appending a second copy of the labels.
        mItemRoot.removeAllViews();
        for (int i = 0; i < mData.getAttrList().size(); i++) {

            // A divider goes before every label but the first; e.g. three attributes give label,
            // divider, label, divider, label.
            if (i != 0) {
                View v = new View(this);
                v.setLayoutParams(params2);
                v.setBackgroundColor(color);
                mItemRoot.addView(v);
            }
            TextView tv = new TextView(this);
            tv.setTextSize(12f);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mData.getAttrList().get(i));
            mItemRoot.addView(tv);
        }

        mAdapter.setmDatas(mData.getPicList());

        changeItems();
    }

    public void getChangeData() {

        RequestArticle postBody = new RequestArticle("43", null, "3", "0");

        // Uses the request created in loadData; initView's call to onRefresh makes sure it exists
        // before the change button can be tapped.
        request.getCase(this, "artRandom", postBody)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        XUtils.show("网络请求出错!");
                    }

                    @Override
                    public void onNext(Object o) {
                        CaseResult result = (CaseResult) o;
                        if (result.getResult().equals("success") && result.getaList() != null && result.getaList().size() > 0) {
                            // Before the detail has arrived the random answer itself holds the items.
                            if (mData == null) {
                                mData = result;
                            }
                            // Only the item list is replaced, so the header and pictures from the
                            // detail stay as they are.
                            mData.setaList(result.getaList());
                            changeItems();
                        } else {
                            XUtils.show("请求结果出错!");
                        }
                    }
                });
    }

    private void changeItems() {
        // Walks the three tiles; when fewer items came back, the remaining tiles keep their
        // previous image and text.
        for (int i = 0; i < imgs.size(); i++) {
            if (i < mData.getaList().size()) {

                // Images are requested by full screen width, not by itemWidth.
                XUtils.displaySmallByWidth(imgs.get(i), mData.getaList().get(i).getSmallPic(), width);
                texts.get(i).setText(mData.getaList().get(i).getTitle());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After the base teardown, the header views are released and the content is replaced with
        // the view_null layout.
        mMainTitle = null;
        mTvTitle = null;
        mTvText = null;
        mItemRoot = null;

        setContentView(R.layout.view_null);
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
