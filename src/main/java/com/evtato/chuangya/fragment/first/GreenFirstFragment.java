/*
 * Shows one pull-to-refresh list of articles for the atid passed to newInstance. Creating the view
 * first reads the JSON cached for that atid on an IO thread, then requests "artListByParAtid" over
 * the network. Each delivered NewsTypeResult fills the list and, when a SetTabNameCallBack is set,
 * reports the first two sub-tab names and ids. mDatas is shared by both paths: a cache result is
 * dropped once a network list has been stored, and each network result is saved back under the
 * same key on a background thread.
 */
package com.evtato.chuangya.fragment.first;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.activity.DetailsActivity;
import com.evtato.chuangya.adapter.GreenFirstAdapter;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.NewsTab;
import com.evtato.chuangya.entity.NewsTypeResult;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.event.SetTabNameCallBack;
import com.evtato.chuangya.fragment.BaseFragment;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.ACache;
import com.evtato.chuangya.util.XUtils;
import com.google.gson.Gson;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GreenFirstFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private GreenFirstAdapter mAdapter;
    /**
     * Null until the cache or the network delivers a list; it is the same list passed to the
     * adapter, so item click positions index into it.
     */
    private List<Article> mDatas;
    private Gson mGson;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Kept when the fragment has no arguments; if arguments exist but lack "atid",
     * Bundle.getString returns null and this becomes null, which then appears as "null" in the
     * cache key.
     */
    private String mAtid = "0";

    /**
     * Optional; when unset, tab names from either source are simply not reported.
     */
    private SetTabNameCallBack mSetTabNameCallBack;

    public void setmSetTabNameCallBack(SetTabNameCallBack mSetTabNameCallBack) {
        this.mSetTabNameCallBack = mSetTabNameCallBack;
    }

    private RxRequestAid request;

    /**
     * The atid is stored in the arguments so it survives the fragment being recreated, and
     * onCreateView reads it back.
     */
    public static GreenFirstFragment newInstance(String atid) {

        Bundle args = new Bundle();
        args.putString("atid", atid);
        GreenFirstFragment fragment = new GreenFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_first, container, false);
        Bundle args = getArguments();
        if (args != null) {
            mAtid = args.getString("atid");
        }
        initView(view);
        return view;

    }

    private void initView(View view) {
        ListView lv = view.findViewById(R.id.news_first_list);
        mRefreshLayout = view.findViewById(R.id.green_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // The adapter starts on an empty local list while mDatas is still null; setDatas swaps in
        // the real list later.
        List<Article> datas = new ArrayList<>();
        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24));
        // The spinner stays on until the network subscriber's onCompleted or onError; a cache hit
        // does not stop it.
        mRefreshLayout.setRefreshing(true);

        mAdapter = new GreenFirstAdapter(getContext(), datas);
        lv.setAdapter(mAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(_mActivity, DetailsActivity.class);
                // Positions match mDatas because the adapter was last given that same list; the id
                // is passed as a string extra.
                intent.putExtra("id", "" + mDatas.get(position).getId());
                _mActivity.startActivity(intent);

            }
        });

        // mGson and request must exist before getCache and onRefresh run below, since both use
        // them.
        mGson = new Gson();
        request = new RxRequestAid();

        //读取缓存
        getCache();

        // 开始获取数据
        onRefresh();


    }


    @Override
    public void onRefresh() {
        // The value "36" is also part of the cache key, so each request and its cached copy share
        // the same atid and value.
        RequestArticle postBody = new RequestArticle(mAtid, "36");
        httpSend(postBody);
    }

    //读取json缓存
    private void getCache() {
        Observable.create(new Observable.OnSubscribe<NewsTypeResult>() {
            @Override
            public void call(Subscriber<? super NewsTypeResult> subscriber) {
                ACache mCache = ACache.get(_mActivity);
                // The key is the API name plus the atid plus "36"; for an atid of "5" that is
                // "artListByParAtid536", matching what httpSend writes.
                String cache = mCache.getAsString("artListByParAtid" + mAtid + "36");
                // A missing entry parses to null and turns into an error, which onError only logs.
                NewsTypeResult result = mGson.fromJson(cache,NewsTypeResult.class);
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
                    public void onNext(Object result) {
                        // A network list already shown is newer than the cache.
                        if (mDatas != null) {
                            return;
                        }
                        List<NewsTab> tabs = ((NewsTypeResult) result).getAtList();
                        // Reporting needs at least two tabs; with fewer, the callback gets fixed
                        // default names with atid "0" for both.
                        if (mSetTabNameCallBack != null && tabs != null && tabs.size() > 1) {
                            Log.e("excep", tabs.get(0).getTypeName() + tabs.get(1).getTypeName());
                            mSetTabNameCallBack.setTabName(tabs.get(0).getTypeName(),
                                    tabs.get(1).getTypeName(),
                                    tabs.get(0).getAtid(),
                                    tabs.get(1).getAtid());
                        } else if (mSetTabNameCallBack != null) {
                            mSetTabNameCallBack.setTabName("环保设计", "环保工程", "0", "0");
                        }

                        mDatas = ((NewsTypeResult) result).getArtList();
                        mAdapter.setDatas(mDatas);

                    }
                });

    }

    private void httpSend(RequestArticle postBody) {

        // getNews receives this fragment along with the API name and body; each emitted item is
        // handled below as a NewsTypeResult.
        request.getNews(this, "artListByParAtid", postBody).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {
                // Both completion and error stop the spinner started in initView or by the pull
                // gesture.
                mRefreshLayout.setRefreshing(false);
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
                List<NewsTab> tabs = result.getAtList();
                // Uses the same tab-reporting rule as the cache path, so cached and fresh results
                // label the tabs alike.
                if (mSetTabNameCallBack != null && tabs != null && tabs.size() > 1) {

                    mSetTabNameCallBack.setTabName(tabs.get(0).getTypeName(),
                            tabs.get(1).getTypeName(),
                            tabs.get(0).getAtid(),
                            tabs.get(1).getAtid());
                } else if (mSetTabNameCallBack != null) {
                    mSetTabNameCallBack.setTabName("环保设计", "环保工程", "0", "0");
                }

                // Assigning mDatas here also makes any cache result that arrives later return
                // early.
                mDatas = result.getArtList();
                mAdapter.setDatas(mDatas);
                // The whole result, tab list included, is stored, so a later cache read can
                // restore the tab names as well as the articles; the write runs on its own thread,
                // off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ACache mCache = ACache.get(_mActivity);
                        String cache = mGson.toJson(result);
                        mCache.put("artListByParAtid" + mAtid + "36", cache);
                    }
                }).start();
            }
        });


    }

}
