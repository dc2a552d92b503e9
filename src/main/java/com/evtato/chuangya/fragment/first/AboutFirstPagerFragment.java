/*
 * Lists the articles under one atid with pull-to-refresh. The atid comes from the arguments set by
 * newInstance. onCreateView wires an empty adapter and starts the first load at once with the
 * spinner showing. Each refresh sends artListByParAtid with that atid and parent "31", and the
 * reply's article list replaces the adapter contents.
 */
package com.evtato.chuangya.fragment.first;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.NewsSecondAdapter;
import com.evtato.chuangya.decoration.SpaceLinearItemDecoration;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.NewsTypeResult;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.fragment.BaseFragment;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * 关于页面的一个标签：该atid下的文章列表，点击打开详情
 */
public class AboutFirstPagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private String mAtid;
    private NewsSecondAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * The atid travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment through the no-argument constructor.
     */
    public static AboutFirstPagerFragment newInstance(String atid) {

        Bundle args = new Bundle();
        args.putString("atid", atid);
        AboutFirstPagerFragment fragment = new AboutFirstPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_second, container, false);
        // Must be read before onRefresh below, which sends mAtid.
        mAtid = getArguments().getString("atid");

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        RecyclerView recy = (RecyclerView) view.findViewById(R.id.news_second_recy);
        recy.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Leaves a 1dp gap below each row.
        recy.addItemDecoration(new SpaceLinearItemDecoration(XUtils.dip2px(1)));
        mAdapter = new NewsSecondAdapter(_mActivity, new ArrayList<Article>());
        recy.setAdapter(mAdapter);

        // Calling onRefresh directly does not show the spinner, so it is switched on here first.
        mRefreshLayout.setRefreshing(true);
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        new RxRequestAid().getNews(this, "artListByParAtid", new RequestArticle(mAtid, "31"))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Either terminal callback clears the spinner, so it never stays on after
                        // a finished request.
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
                        // Assumes the reply is a NewsTypeResult. The whole list is replaced each
                        // time, with no paging.
                        mAdapter.setDatas(((NewsTypeResult) o).getArtList());
                    }
                });
    }
}
