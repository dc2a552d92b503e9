/*
 * Builds the home screen: a pull-to-refresh list with five sections, filled from one cached
 * snapshot and from four network requests. When the view is created, the cached JSON is read on an
 * IO thread and shown if no adapter exists yet. Then onRefresh sends the four requests, and each
 * Result is assigned to a section by the order it arrives in. On completion the assembled
 * FirstHomeContent is shown and, when nothing failed, written back to the same cache key. Both
 * paths share mAdapter, and whichever delivers data first creates it; both subscriptions end when
 * the fragment stops.
 */
package com.evtato.chuangya.fragment.first;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.activity.SearchActivity;
import com.evtato.chuangya.adapter.FirstHomeAdapter;
import com.evtato.chuangya.decoration.DividerItemDecoration;
import com.evtato.chuangya.entity.FirstHomeContent;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.entity.Result;
import com.evtato.chuangya.event.TabSelectedEvent;
import com.evtato.chuangya.fragment.BaseFragment;
import com.evtato.chuangya.https.RxRequestMore;
import com.evtato.chuangya.myinterface.FirstHomeCallBack;
import com.evtato.chuangya.util.ACache;
import com.evtato.chuangya.util.XUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc:首页碎片
 */
public class FirstHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FirstHomeCallBack {

    private TextView mTvSearch;
    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Null until the first data arrives from either the cache or the network; both paths check it
     * before creating the adapter and attaching it to mRecy.
     */
    private FirstHomeAdapter mAdapter;
    /**
     * Shared by the background cache read and the background cache write, both of which run off
     * the main thread.
     */
    private Gson mGson;
    private FrameLayout flSearch;

    public static FirstHomeFragment newInstance() {

        // The bundle is left empty; nothing in this fragment reads its arguments back.
        Bundle args = new Bundle();
        FirstHomeFragment fragment = new FirstHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_home, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mGson = new Gson();

        flSearch = view.findViewById(R.id.firsthome_fl_search);
        mTvSearch = view.findViewById(R.id.firsthome_tv_search);
        mRecy = view.findViewById(R.id.firsthome_recy);
        mRefreshLayout = view.findViewById(R.id.firsthome_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(manager);
        mRecy.addItemDecoration(new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL));
        // Moves the refresh spinner's resting position to 24dp below the top, converted to pixels
        // by XUtils.dip2px.
        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24));
        // The spinner is switched on before any load starts, and only the network subscriber's
        // onCompleted or onError switches it off, so a cache hit alone leaves it spinning.
        mRefreshLayout.setRefreshing(true);


        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mActivity, SearchActivity.class);
                startActivity(intent);
            }
        });

        // The cache read starts before the network requests so saved content can appear while they
        // run; neither waits for the other, and the null check on mAdapter decides which one
        // builds the adapter.
        getCache();

        onRefresh();


    }

    private void getCache() {
        // The cache is read and parsed on an IO thread and delivered on the main thread; when
        // parsing yields null the stream errors instead, and onError only prints the trace, so the
        // list stays empty until the network answers.
        Observable.create(new Observable.OnSubscribe<FirstHomeContent>() {
            @Override
            public void call(Subscriber<? super FirstHomeContent> subscriber) {
                ACache mCache = ACache.get(_mActivity);
                // The network path writes to this same key, but only after a refresh in which
                // every request succeeded.
                String cache = mCache.getAsString("FirstHomeFragment");
                FirstHomeContent result = mGson.fromJson(cache,FirstHomeContent.class);
                if(result != null){
                    subscriber.onNext(result);
                }else{
                    subscriber.onError(new RuntimeException("读取缓存失败"));
                }
            }
        }).compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.STOP))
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
                    public void onNext(Object firstHomeContent) {
                        // Whichever of the cache or the network result arrives first creates the
                        // adapter; a network result arriving later replaces the cached data, but
                        // the cache never replaces a network result.
                        if(mAdapter == null){
                            mAdapter = new FirstHomeAdapter(_mActivity, FirstHomeFragment.this);
                            mRecy.setAdapter(mAdapter);
                            mAdapter.setmData((FirstHomeContent) firstHomeContent);
                        }
                    }
                });

    }


    @Override
    public void onRefresh() {
        // The four API names are paired by index with the four request bodies below, so reordering
        // one without the other sends a body to the wrong endpoint and also shifts which section
        // each answer fills.
        String [] homeApi = {"commonArtList","commonArtList","artListByEssence","secArtList"};
        List<RequestArticle> postBodys = new ArrayList<>();
        postBodys.add(new RequestArticle("32", "1", "2", "0"));
        postBodys.add(new RequestArticle("47", "0", "4", "0"));
        postBodys.add(new RequestArticle(null, null, "4", "0"));
        postBodys.add(new RequestArticle("34", null, null, null));

        RxRequestMore requestMore = new RxRequestMore();
        Observable<Result> ob = requestMore.getData(homeApi,postBodys);
        // Unsubscribes at STOP, so a refresh still in flight when the fragment stops never updates
        // the views or the cache.
        ob.compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.STOP))
                .subscribe(new Subscriber<Object>() {
                    // i counts every emitted Result, failed ones included, from 1: the first answer
                    // fills sections 1 and 2 (carousel and cases), each later one the next section;
                    // this relies on results arriving in request order.
                    int i  = 1;
                    // Built fresh for each refresh, so a partial refresh shows only the sections
                    // whose requests succeeded this time rather than mixing in earlier data.
                    FirstHomeContent datas = new FirstHomeContent();
                    // Counts Results whose result field is not "success"; a failure of the stream
                    // itself goes to onError instead and is not counted here.
                    int failCount  = 0;

                    @Override
                    public void onCompleted() {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // The total-failure message appears when all 4 requests fail; any
                        // smaller nonzero count still shows the partial data with a hint to pull
                        // again.
                        if (failCount  == 4){
                            XUtils.show("网络请求失败!");
                        }else{
                            if(failCount>0)
                                XUtils.show("网络请求不完全,请下拉刷新重新加载");
                            else{
                                // A fully successful snapshot is serialized and stored on a
                                // separate thread so the main thread does not wait for the JSON
                                // write; a ConcurrentModificationException raised while Gson walks
                                // the lists only skips this save.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            ACache mCache = ACache.get(_mActivity);
                                            String cache = mGson.toJson(datas);
                                            mCache.put("FirstHomeFragment", cache);

                                        }catch (ConcurrentModificationException e){
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            }

                            // Needed when the cache was empty or unreadable, since then no adapter
                            // exists yet; otherwise the existing adapter just receives the new
                            // snapshot, replacing any cached content.
                            if(mAdapter == null){
                                mAdapter = new FirstHomeAdapter(_mActivity, FirstHomeFragment.this);
                                mRecy.setAdapter(mAdapter);
                            }
                            mAdapter.setmData(datas);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream-level error skips onCompleted, so nothing from this refresh is
                        // shown or cached, and the spinner is stopped here instead.
                        e.printStackTrace();
                        XUtils.show("网络请求失败");
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        // Incremented before use, so the first answer gives 2 and the fourth gives
                        // 5; if the second answer fails, i still reaches 3, section 3 stays unset,
                        // and the third answer still lands in section 4.
                        i++;
                        Result result = (Result) obj;
                        if(!result.getResult().equals("success")){
                            failCount ++;
                        }else{
                            switch (i) {
                                // The first request's answer carries both the carousel and an
                                // article list, so it fills two sections at once.
                                case 2:
                                    datas.setFirstList(result.getCarouselList());
                                    datas.setSecondList(result.getArticleList());
                                    break;
                                case 3:
                                    datas.setThirdList(result.getArticleList());
                                    break;
                                case 4:
                                    datas.setFourthList(result.getArticleList());
                                    break;
                                // The last request's list is read from getArtSumList rather than
                                // getArticleList.
                                case 5:
                                    datas.setFifthList(result.getArtSumList());
                                    break;
                            }
                        }


                    }
                });

    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        if(event.position != 0){
        }
    }

    @Override
    public void setSwipeRefreshEnbled(boolean isEnbled) {
        mRefreshLayout.setEnabled(isEnbled);

    }


}
