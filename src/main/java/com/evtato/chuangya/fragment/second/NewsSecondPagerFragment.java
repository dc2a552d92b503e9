/*
 * Shows one tab of news articles as a two-column staggered grid, chosen by the atid string given
 * to newInstance. initView builds the grid and an adapter on an empty list, turns on the refresh
 * spinner, and then starts a cache read and a network request. Each successful network reply is
 * handed to the adapter, sets mLoaded and is written back to ACache on a background thread. The
 * cached copy is shown only while mLoaded is still false. Swipe-to-refresh sends the same request
 * again.
 */
package com.evtato.chuangya.fragment.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.NewsSecondAdapter;
import com.evtato.chuangya.decoration.FourSpaceItemDecoration;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.NewsTypeResult;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.fragment.BaseFragment;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.ACache;
import com.evtato.chuangya.util.XUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsSecondPagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private NewsSecondAdapter mAdapter;
    private StaggeredGridLayoutManager manager;
    private List<Article> mDatas;            //展示文章的存储数据
    private String mAtid;                   //当前标签下的id
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private boolean mLoaded;                //网络数据已展示, 缓存不再覆盖

    private Gson mGson;         //解析JSON数据

    private RxRequestAid request;

    /**
     * The atid travels in the arguments under "atid". onCreateView reads it before initView,
     * because both the request and the cache key use it.
     */
    public static NewsSecondPagerFragment newInstance(String atid) {

        Bundle args = new Bundle();
        args.putString("atid", atid);
        NewsSecondPagerFragment fragment = new NewsSecondPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_second, container, false);

        Bundle args = getArguments();
        // Without arguments mAtid stays null; it is sent that way and becomes "null" inside the
        // cache key.
        if (args != null) {
            mAtid = args.getString("atid");
        }

        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_refresh_layout);
        mRecy = (RecyclerView) view.findViewById(R.id.news_second_recy);
        mDatas = new ArrayList<>();
        mRefreshLayout.setOnRefreshListener(this);

        // Two vertical columns. The adapter starts on the empty mDatas, and later lists reach it
        // through setDatas.
        manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecy.setLayoutManager(manager);
        mRecy.addItemDecoration(new FourSpaceItemDecoration(XUtils.dip2px(5)));
        mAdapter = new NewsSecondAdapter(_mActivity, mDatas);
        mRecy.setAdapter(mAdapter);

        // The spinner's end position is 24 dp from the top, and it stays on until httpSend's
        // onCompleted or onError.
        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24));
        mRefreshLayout.setRefreshing(true);

        mGson = new Gson();
        request = new RxRequestAid();

        // Both loads are asynchronous; the network result replaces the cached one whenever it
        // arrives, and a cache read that ends later leaves it in place.
        getCache();
        onRefresh();
    }



    @Override
    public void onRefresh() {
        // Every pull sends the same request: the current atid with the fixed "34".
        RequestArticle postBody = new RequestArticle(mAtid, "34");
        httpSend(postBody);
    }

    private void getCache() {
        Observable.create(new Observable.OnSubscribe<NewsTypeResult>() {
            @Override
            public void call(Subscriber<? super NewsTypeResult> subscriber) {
                // Reads on an io thread and delivers on the main thread, and the subscription ends
                // when the fragment stops. If the stored text parses to null, the stream ends in
                // onError, which only logs it.
                ACache mCache = ACache.get(_mActivity);
                // Prefix, atid and "34" are joined directly, so atid "12" reads
                // artListByParAtid1234, the same key httpSend writes.
                String value = mCache.getAsString("artListByParAtid" + mAtid + "34");
                NewsTypeResult cache = mGson.fromJson(value, NewsTypeResult.class);
                if(cache != null) {
                    subscriber.onNext(cache);
                }else {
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
                    public void onNext(Object result) {
                        if (!mLoaded) {
                            mAdapter.setDatas(((NewsTypeResult) result).getArtList());
                        }
                    }
                });
    }


    private void httpSend(RequestArticle postBody) {

        //从网络端请求数据
        request.getNews(this, "artListByParAtid", postBody)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Completion hides the spinner and jumps to the top of the new list; an
                        // error only hides the spinner and shows a toast.
                        mRefreshLayout.setRefreshing(false);
                        mRecy.scrollToPosition(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.setRefreshing(false);
                        e.printStackTrace();
                        XUtils.show("网络请求出错!");
                    }

                    @Override
                    public void onNext(Object o) {
                        final NewsTypeResult result = (NewsTypeResult) o;
                        // Only a "success" status updates the list and the cache. Any other status
                        // keeps the current list and shows a toast.
                        if(result.getResult().equals("success")) {
                            mLoaded = true;
                            mAdapter.setDatas(result.getArtList());
                            //成功:缓存数据
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Every successful reply is written here, overwriting the
                                        // entry for this key. The write runs on its own thread,
                                        // and a ConcurrentModificationException during
                                        // serialization is only logged.
                                        ACache mCache = ACache.get(_mActivity);
                                        String cache = mGson.toJson(result);
                                        mCache.put("artListByParAtid" + mAtid + "34", cache);
                                    }catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }else {
                            //错误提示
                            XUtils.show("请求结果出错!");
                        }
                    }
                });
    }
}
