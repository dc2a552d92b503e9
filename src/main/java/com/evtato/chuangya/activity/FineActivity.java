/*
 * Lists articles in a RecyclerView, showing a cached copy first and then the network result.
 * initView wires navigation and a scroll listener that sums the scroll offset to toggle a
 * back-to-top button, then calls getCache and onRefresh in that order. getCache parses the cached
 * JSON on an IO thread and shows it only while mLoaded is false, so a slow cache read cannot
 * overwrite fresh network data. A successful network answer sets mLoaded, updates the adapter and
 * writes the answer back on a background thread under the key getCache reads.
 */
package com.evtato.chuangya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.FineRecyAdapter;
import com.evtato.chuangya.decoration.SpaceLinearItemDecoration;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.entity.Result;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.ACache;
import com.evtato.chuangya.util.XUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;

import java.util.ConcurrentModificationException;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FineActivity extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by the cache read on the IO thread and the cache write on its own thread.
     */
    private Gson mGson;

    private RecyclerView mRecy;
    private RxRequestAid request;
    private FloatingActionButton mFab;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Sum of every dy since the last reset, used as the distance from the top; it is reset by the
     * button tap and after each completed load.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;
    private boolean mLoaded;        // a network list has been shown; the cache no longer replaces it

    private FineRecyAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine);
        initView();
    }

    private void initView() {
        mGson = new Gson();
        request = new RxRequestAid();

        ImageView ivBack = (ImageView) findViewById(R.id.activity_fine_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FineActivity.this.finish();
            }
        });
        ImageView ivSearch = (ImageView) findViewById(R.id.activity_fine_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FineActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });


        mRecy = (RecyclerView) findViewById(R.id.fine_recy);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fine_refresh_layout);

        mRefreshLayout.setOnRefreshListener(this);

        mFab = (FloatingActionButton) findViewById(R.id.fine_fab);


        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, scrolling down 300 and then up 300 brings the total back to 0,
                // which counts as being at the top.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }

                // The button shows as soon as the list is more than 1 px from the top.
                if (mScrollTotal > 1) {
                    mFab.show();

                } else if (mScrollTotal <= 1) {
                    mFab.hide();
                }
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is zeroed together with the jump, so the next scroll starts counting
                // from the top.
                mScrollTotal = 0;
                mRecy.scrollToPosition(0);
                mFab.hide();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);

        mRecy.setLayoutManager(manager);
        mRecy.addItemDecoration(new SpaceLinearItemDecoration(XUtils.dip2px(7)));

        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24));
        // setRefreshing(true) does not call the listener, so onRefresh is called explicitly at the
        // end of initView.
        mRefreshLayout.setRefreshing(true);

        mAdapter = new FineRecyAdapter(this);
        mRecy.setAdapter(mAdapter);

        // Both calls are asynchronous; mLoaded decides which result stays if the cache answers
        // after the network.
        getCache();
        onRefresh();
    }



    @Override
    public void onRefresh() {

        RequestArticle postBody = new RequestArticle(null, null, "10", "-1");
        httpSend(postBody);
    }

    private void getCache() {

        // Reads the cache on an IO thread and delivers the result on the main thread, and the
        // subscription is dropped when the activity stops.
        Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                // This key must match the one written in httpSend; when nothing is stored, Gson
                // returns null for a null string and the error branch runs.
                String value = ACache.get(FineActivity.this).getAsString("artListByEssence");
                Result cache = mGson.fromJson(value, Result.class);
                if (cache != null) {
                    subscriber.onNext(cache);

                } else {
                    // The error is only logged in onError, so a missing cache just leaves the list
                    // empty until the network answers.
                    subscriber.onError(new RuntimeException("读取缓存失败"));
                }
            }
        })
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object result) {
                        // Skips the cached list once network data has been shown.
                        if (!mLoaded) {
                            notifyChange((Result) result);
                        }
                    }
                });
    }

    private void httpSend(RequestArticle postBody) {
        request.get2Data(this, "artListByEssence", postBody)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // After a load the list jumps to its first item and the scroll counter
                        // starts again from 0.
                        mRefreshLayout.setRefreshing(false);
                        mRecy.scrollToPosition(0);
                        mScrollTotal = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.setRefreshing(false);
                        e.printStackTrace();
                        XUtils.show("网络请求出错!");
                    }

                    @Override
                    public void onNext(Object o) {
                        final Result result = (Result) o;
                        if (result.getResult().equals("success")) {

                            // Writes the cache off the main thread; a
                            // ConcurrentModificationException is only logged, leaving the
                            // previously stored value in place.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ACache mCache = ACache.get(FineActivity.this);
                                        String cache = mGson.toJson(result);
                                        mCache.put("artListByEssence", cache);
                                    } catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            // Set before the list is updated, so a cache result arriving later is
                            // ignored.
                            mLoaded = true;
                            notifyChange(result);
                        } else {
                            // A non-success answer keeps whatever list is already shown, cached or
                            // earlier.
                            XUtils.show("网络请求结果出错！");
                        }
                    }
                });
    }

    private void notifyChange(Result result) {
        // The adapter receives only the article list from the result.
        mAdapter.setDatas(result.getArticleList());
    }

}
