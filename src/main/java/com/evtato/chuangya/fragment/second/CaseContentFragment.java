/*
 * Shows a filterable list of case articles for one pid and atid pair, with an ExpandTabView row of
 * attribute groups above a RecyclerView. When the view is created, a cached Result is read off the
 * main thread and a network request is sent. Each successful reply goes through notifyChange,
 * which replaces the groups and articles, builds one CaseCategoryPopup per group and sizes mAids
 * to match. A pick in a popup comes back through categorySelect, which stores it in mAids and
 * sends the request again; search does the same for the text filter kept in mMsg. mAids stays null
 * until a successful reply has been handled, and that null test is what stops the cache from
 * overwriting shown data and limits caching to requests sent before then.
 */
package com.evtato.chuangya.fragment.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.SecondCaseAdapter;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.Category;
import com.evtato.chuangya.entity.Result;
import com.evtato.chuangya.fragment.BaseFragment;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.myinterface.PopupDismissCallback;
import com.evtato.chuangya.util.ACache;
import com.evtato.chuangya.util.XUtils;
import com.evtato.chuangya.view.CaseCategoryPopup;
import com.evtato.chuangya.view.ExpandTabView;
import com.google.gson.Gson;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 案例分菜单后面的内容Fragment
 */
public class CaseContentFragment extends BaseFragment implements PopupDismissCallback, SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_MENU = "arg_menu";
    private static final String ARG_ATID = "arg_atid";
    private static final String ARG_PID = "arg_pid";

    private String mMenu;       //menu级的标题
    private int mAtid;
    private int mPid;

    /**
     * One selected value per attribute group, in the same order as mTextArray, where 0 means no
     * pick in that group; it stays null until notifyChange handles a successful reply.
     */
    private int[] mAids;                    //存储各个属性的值
    private ExpandTabView mExpandTabView;
    private ArrayList<Category> mTextArray;       //标题数组(属性)
    private List<Article> mData;                  //案例列表的资源
    private SecondCaseAdapter mAdapter;

    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;

    private RxRequestAid request;

    private Gson mGson;

    private FloatingActionButton mFab;      //悬浮按钮
    /**
     * Reset to 0 by the FAB click and by every completed request, and both also scroll to position
     * 0, so the sum is measured from the top of the current list.
     */
    private int mScrollTotal;               //记录总的滚动的距离

    private String mMsg = "";           //根据搜索框内容进行筛选

    /**
     * True while mScrollTotal is 0 or below, meaning the list is taken to be at its top.
     */
    private boolean mInAtTop = true;




    /**
     * Keeps the same list object and swaps its contents, creating the list only if it does not
     * exist yet.
     */
    public void setmData(List<Article> data) {
        if(mData == null) {
            mData = new ArrayList<>();
        }else {
            mData.clear();
        }
        mData.addAll(data);
    }

    /**
     * The values go into the arguments Bundle, so they are kept if the fragment is recreated;
     * onCreate reads them back.
     */
    public static CaseContentFragment newInstance(String menu, int atid, int pid) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        args.putInt(ARG_ATID, atid);
        args.putInt(ARG_PID, pid);
        CaseContentFragment fragment = new CaseContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults: a null menu and 0 for both ids.
        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
            mAtid = args.getInt(ARG_ATID);
            mPid = args.getInt(ARG_PID);
        }
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_case_content, container, false);
        // initData must run before initView, because initView ends with getCache and onRefresh,
        // and those need mTextArray, mData and request.
        initData();
        initView(view);
        return view;
    }


    private void initData() {
        mTextArray = new ArrayList<>();
        mData = new ArrayList<>();
        request = new RxRequestAid();
    }

    private void initView(View view) {
        mExpandTabView = (ExpandTabView) view.findViewById(R.id.second_case_etv);
        mRecy = (RecyclerView) view.findViewById(R.id.case_content_recy);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.case_content_refresh_layout);
        mFab = (FloatingActionButton) view.findViewById(R.id.case_content_fab);

        mRefreshLayout.setOnRefreshListener(this);
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollTotal += dy;             //累加y的滚动距离

                //如果当前recyclerView显示图片已经处在顶部，那么设置mInAtTop为true
                if(mScrollTotal <= 0) {
                    mInAtTop = true;
                }else {
                    mInAtTop = false;
                }
                // The FAB shows once the summed scroll passes 1 px and hides at 1 or less; for
                // example, scrolling down 300 and then up 300 brings the sum back to 0 and hides
                // it.
                if(mScrollTotal > 1) {          //如果已经往下滑了一定的距离，就显示悬浮按钮
                    mFab.show();
                }else if(mScrollTotal <= 1) {
                    mFab.hide();
                }
            }
        });
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sum is zeroed by hand, because the jump made by scrollToPosition is not
                // added back as negative dy values.
                mScrollTotal = 0;
                mRecy.scrollToPosition(0);
                mFab.hide();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(manager);
        // The spinner's end position is 24 dp from the top, and it stays on until httpSend's
        // onCompleted or onError turns it off.
        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24));
        mRefreshLayout.setRefreshing(true);
        mGson = new Gson();
        //缓存数据
        getCache();

        // Runs alongside the cache read. If the network reply is handled first, the later cache
        // result is dropped, because mAids is set by then.
        onRefresh();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first goes to the tab row; the default handling runs only when onPressBack returns
        // false.
        return mExpandTabView.onPressBack() ? true : super.onBackPressedSupport();

    }

    @Override
    public void dismiss() {
        // PopupDismissCallback hook; it closes the tab row through the same onPressBack call that
        // Back uses.
        mExpandTabView.onPressBack();
    }

    /**
     * 点选后请求数据
     * @param aid 传递来的点选后的属性下标
     */
    @Override
    public void categorySelect(int aid, int num) {
        // num must be a valid mAids index, which holds once notifyChange has built the popups with
        // their group indexes. For example, with three groups at {0,0,0}, picking aid 7 in group 1
        // sends aid "0-7-0".
        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24));
        mRefreshLayout.setRefreshing(true);

        mAids[num] = aid;
        onRefresh();

    }

    @Override
    public void setAid(int aid, int num) {
        // Stores the pick without sending a request, so it only takes effect on the next
        // onRefresh.
        mAids[num] = aid;
    }

    /**
     * 根据联想结果筛选相关作品
     */
    public void search(String msg) {
        // The text stays in mMsg and goes out with every later refresh, category picks included,
        // until search is called again; passing an empty string removes the filter.
        this.mMsg = msg;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // noZero becomes true once any group holds a non-zero pick. For example, mAids {0,5,3}
        // gives "0-5-3", while {0,0}, an empty array or a null mAids sends an empty aid.
        boolean noZero = false;
        // aid：用"-"分隔，顺序与pids顺序对应；全部为0时为空串
        StringBuffer sb = new StringBuffer();
        if(mAids != null && mAids.length > 0) {
            for (int i = 0; i < mAids.length; i++) {
                if(i != 0) {
                    sb.append("-");
                }
                if(mAids[i] != 0) {
                    noZero = true;
                }
                sb.append(mAids[i]);
            }
        }else {
            sb.append("");
        }
        if(!noZero) {
            sb = new StringBuffer();
            sb.append("");
        }

        //获取当前属性值的文档的post body
        String postBody = String.format("{\"pid\":%d,\"atid\":%d,\"aid\":\"%s\",\"message\":%s}",mPid, mAtid, sb.toString(), mGson.toJson(mMsg));
        Log.e("excep", postBody);
        httpSend(postBody);

    }

    /**
     * 缓存数据
     */
    private void getCache() {
        Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                // Runs on an io thread and delivers on the main thread, and the subscription ends
                // when the fragment stops. If the stored text parses to null, the stream ends in
                // onError, which only logs it.
                ACache mCache = ACache.get(_mActivity);
                // The key is the prefix plus mPid, so pid 31 reads artListByAttrId31, the same key
                // httpSend writes.
                String value = mCache.getAsString("artListByAttrId" + mPid);
                Result cache = mGson.fromJson(value, Result.class);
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
                        // The cache only fills the list while no answer has been shown yet.
                        if (mAids == null) {
                            notifyChange((Result) result);
                        }
                    }
                });
    }

    /**
     * 向后台请求网页资源
     */
    private void httpSend(String postBody) {
        // Only the answer to the first request, sent before any list was shown, is cached.
        final boolean first = mAids == null;
        //从网络端请求数据
        request.get2Data(this,"artListByAttrId", postBody)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error both turn off the spinner, but only completion
                        // scrolls back to the top and zeroes mScrollTotal, so the FAB logic starts
                        // fresh for the new list.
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
                        //第一次不需要筛选
                        if(first && result.getResult().equals("success")) {
                            // Serializing and writing run on a plain background thread, off the
                            // main thread, and a ConcurrentModificationException during that work
                            // is only logged.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ACache mCache = ACache.get(_mActivity);
                                        String cache = mGson.toJson(result);
                                        mCache.put("artListByAttrId" + mPid, cache);
                                    }catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        // Every reply is passed on whether or not it was cached, and notifyChange
                        // ignores any status other than "success".
                        notifyChange(result);
                    }
                });
    }

    /**
     * 接收数据后，notify刷新UI
     */
    private void notifyChange(Result result) {
        // A null result or one whose status is not "success" leaves the tabs, the list and mAids
        // as they are.
        if(result != null && result.getResult().equals("success")) {
            // Clearing and refilling keeps the same list objects, and the adapter was built around
            // mData.
            if(mTextArray != null && mTextArray.size() > 0) mTextArray.clear();
            mTextArray.addAll(result.getpAttrList());

            if(mData != null && mData.size() > 0) mData.clear();
            mData.addAll(result.getArticleList());

            //初始化ExpandTabView
            ArrayList<View> mViewArray = new ArrayList<View>();
            // The first result builds mAids with one slot per attribute group, all 0; later results
            // keep the selections, so a pick in one group adds to the picks in the others.
            if (mAids == null || mAids.length != mTextArray.size()) {
                mAids = new int[mTextArray.size()];
                for (int i = 0; i < mTextArray.size(); i++) {
                    mAids[i] = 0;
                }
            }
            for(int i = 0; i < mTextArray.size(); i++) {
                // Each popup gets this fragment and its group index i, and i is the mAids slot for
                // that group.
                CaseCategoryPopup textView = new CaseCategoryPopup(_mActivity, this, mTextArray.get(i).getAttrList(), i);
                mViewArray.add(textView);
            }
            mExpandTabView.setValue(mTextArray, mViewArray);

            // The adapter is created once; later results only hand it the refilled mData.
            if(mAdapter == null) {
                mAdapter = new SecondCaseAdapter(_mActivity, mData);
                mRecy.setAdapter(mAdapter);
            }else {
                mAdapter.setmDatas(mData);
            }
        }
    }



    @Override
    public void onPause() {
        // Closes any open attribute popup before the fragment pauses.
        mExpandTabView.onPressBack();
        super.onPause();
    }

}
