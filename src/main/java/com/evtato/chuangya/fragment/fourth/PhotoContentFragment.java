/*
 * Shows a list of articles for one pid/atid pair, either as a two-column grid or a single-column
 * list chosen by the menu argument, with category filter tabs above it. When the view is built, it
 * reads a cached result keyed by pid and sends a network request; each successful result refills
 * mData and mTextArray, rebuilds one popup per category and hands the data to the adapter. The
 * popups call categorySelect or setAid, which write into mAids, and onRefresh joins mAids into the
 * "aid" field of the JSON body. mAids stays null until the first result is shown; that state
 * decides whether the cached result is displayed and whether a network answer is cached.
 */
package com.evtato.chuangya.fragment.fourth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.FourthPhotoAdapter;
import com.evtato.chuangya.decoration.SpaceItemDecoration;
import com.evtato.chuangya.decoration.SpaceLinearItemDecoration;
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

public class PhotoContentFragment extends BaseFragment implements PopupDismissCallback,
        SwipeRefreshLayout.OnRefreshListener{

    private List<Article> mData;
    private String mMsg = "";

    /**
     * Replaces the contents with the given list's elements, creating the list if needed; initData
     * assigns a fresh list when the view is created, so entries set before that are replaced.
     */
    public void setmData(List<Article> mData) {
        if (this.mData == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData.clear();
        }
        this.mData.addAll(mData);
    }

    /**
     * Category groups from the latest successful result; each entry becomes one tab, and its index
     * matches the slot in mAids.
     */
    ArrayList<Category> mTextArray;
    private ExpandTabView mExpandTabView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private int mAid;
    /**
     * One selected attribute id per category, with 0 meaning no selection in that category; null
     * until notifyChange first builds it.
     */
    private int[] mAids;
    private String mMenu;
    private int mAtid;
    /**
     * mPid and mAtid go into every request body, and mPid also forms the cache key.
     */
    private int mPid;

    private static final String ARG_MENU = "arg_menu";
    private static final String ARG_ATID = "arg_atid";
    private static final String ARG_PID = "arg_pid";

    private FourthPhotoAdapter mAdapter;

    public PhotoContentFragment() {
    }

    /**
     * The values are stored in the arguments bundle so that onCreate can read them back when the
     * fragment is recreated.
     */
    public static PhotoContentFragment newInstance(String menu, int atid, int pid) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        args.putInt(ARG_ATID, atid);
        args.putInt(ARG_PID, pid);
        PhotoContentFragment fragment = new PhotoContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setmTextArray(ArrayList<Category> mTextArray) {
        if (this.mTextArray == null) {
            this.mTextArray = new ArrayList<>();
        } else {
            this.mTextArray.clear();
        }
        this.mTextArray.addAll(mTextArray);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mMenu = b.getString(ARG_MENU);
            mAtid = b.getInt(ARG_ATID);
            mPid = b.getInt(ARG_PID);
        }
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_case_content, container, false);
        // initData must run before initView, because initView gives mData to the adapter and ends
        // with onRefresh, which uses request.
        initData();
        initView(view);
        return view;
    }

    private RxRequestAid request;

    private void initData() {
        mTextArray = new ArrayList<>();
        mData = new ArrayList<>();
        request = new RxRequestAid();
    }

    private FloatingActionButton mFab;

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
                // mScrollTotal sums the dy values as an estimate of the scroll offset; for
                // example, 30 down then 30 up gives 0, so mInAtTop becomes true and the button
                // hides, while any total above 1 shows it.
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
                if (mScrollTotal > 1) {
                    mFab.show();
                } else {
                    mFab.hide();
                }
            }
        });
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is reset to match the jump to the first item, so the next scroll
                // starts counting from the top.
                mScrollTotal = 0;
                mRecy.scrollToPosition(0);
                mFab.hide();
            }
        });

        // "套图" selects a two-column grid with adapter mode 0, and "单图" selects a vertical list on
        // a white background with mode 1.
        if (mMenu.equals("套图")) {
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(_mActivity, 2);
            mRecy.setLayoutManager(mGridLayoutManager);
            mRecy.addItemDecoration(new SpaceItemDecoration(XUtils.dip2px(6f)));
            mAdapter = new FourthPhotoAdapter(_mActivity, mData, 0);
            mRecy.setAdapter(mAdapter);

        } else if (mMenu.equals("单图")) {
            LinearLayoutManager mLinerLayoutManager = new LinearLayoutManager(_mActivity);
            mRecy.setLayoutManager(mLinerLayoutManager);
            mRecy.setBackgroundColor(getResources().getColor(R.color.white));
            mRecy.addItemDecoration(new SpaceLinearItemDecoration(XUtils.dip2px(2f)));
            mAdapter = new FourthPhotoAdapter(_mActivity, mData, 1);
            mRecy.setAdapter(mAdapter);
        }
        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24f));  //go to the rightly position.
        // The spinner is shown before both loads start; getCache reads on an io thread, so the
        // network request in onRefresh is sent without waiting for the cache.
        mRefreshLayout.setRefreshing(true);
        mGson = new Gson();
        getCache();
        onRefresh();
    }

    /**
     * Starts from the first element, so an empty array throws ArrayIndexOutOfBoundsException; for
     * example, {3, 7, 2} returns 7.
     */
    private int findMax(int[] mAids) {
        int max = mAids[0];
        for (int value : mAids) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public boolean onBackPressedSupport() {
        // An open category popup is closed first and the back press is consumed; only when
        // ExpandTabView reports nothing to close does the default back handling run.
        if (mExpandTabView.onPressBack()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void dismiss() {
        mExpandTabView.onPressBack();
    }

    @Override
    public void categorySelect(int aid, int num) {
        mRefreshLayout.setProgressViewOffset(false, 0, XUtils.dip2px(24f));  //go to the rightly position.
        mRefreshLayout.setRefreshing(true);
        mAids[num] = aid;
        onRefresh();
    }

    @Override
    public void setAid(int aid, int num) {
        mAids[num] = aid;
    }

    public void search(String msg) {
        // The message is kept for every later refresh and is sent together with the current
        // category selections.
        mMsg = msg;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Example: mAids {0, 5, 0} gives "0-5-0", while {0, 0} or a null array gives "", because
        // the string is only kept when some slot is nonzero.
        StringBuffer sb = new StringBuffer();
        boolean noZero = false;
        if (mAids != null && mAids.length > 0) {
            for (int i = 0; i < mAids.length; i++) {
                if (i != 0) {
                    sb.append("-");
                }
                if (mAids[i] != 0) {
                    noZero = true;
                }
                sb.append(mAids[i]);
            }
        } else {
            sb.append("");
        }
        if (!noZero) {
            sb = new StringBuffer();
            sb.append("");
        }
        // the search message is serialized by Gson so quotes and backslashes are escaped
        String postBody = String.format("{\"pid\":%d,\"atid\":%d,\"aid\":\"%s\",\"message\":%s}", mPid, mAtid,
                sb.toString(), mGson.toJson(mMsg));
        // Logs the full request body at error level on every refresh.
        Log.e("excep", postBody);
        httpSend(postBody);
    }

    private Gson mGson;

    private void getCache() {
        // When nothing is stored under the key, Gson returns null for the null string, and the
        // error path only prints the stack trace; the subscription is dropped when the fragment
        // stops.
        Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                ACache mCache = ACache.get(_mActivity);
                String value = mCache.getAsString("artListByAttrId" + mPid);
                Result cache = mGson.fromJson(value, Result.class);
                if (cache != null) {
                    subscriber.onNext(cache);
                } else {
                    subscriber.onError(new RuntimeException("读取缓存失败"));
                }
            }
        }).compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.STOP))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                            notifyChange((Result)result);
                        }
                    }
                });
    }

    private void httpSend(String postBody) {
        // Captured when the request is sent, so a result counts as first even if the cache or
        // another response fills mAids before it arrives.
        final boolean first = mAids == null;
        request.get2Data(this, "artListByAttrId", postBody)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // After a load the list jumps to the top and the scroll counter is reset
                        // to match, which keeps the button state consistent.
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
                        // Only the answer to the first request, sent while mAids was still null
                        // (no list shown yet), is written to the cache.
                        if (first) {  // 第一次记载数据，设置缓存
                            // Only successful results are cached; serialization and the disk write
                            // run on a new thread off the main thread, and only a
                            // ConcurrentModificationException thrown there is caught and printed.
                            if (result.getResult().equals("success")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ACache mCache = ACache.get(_mActivity);
                                            String cache = mGson.toJson(result);
                                            mCache.put("artListByAttrId" + mPid, cache);
                                        } catch (ConcurrentModificationException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                        // Every response is shown, whether or not it was cached.
                        notifyChange(result);
                    }
                });
    }

    private void notifyChange(Result result) {
        // A null or non-success result leaves the list, tabs and selections as they were.
        if (result != null && result.getResult().equals("success")) {
            if (mTextArray != null && mTextArray.size() > 0) {
                mTextArray.clear();
            }
            // mTextArray is assumed non-null here; initData creates it before any load starts.
            mTextArray.addAll(result.getpAttrList());
            if (mData != null && mData.size() > 0) {
                mData.clear();
            }
            mData.addAll(result.getArticleList());
            // The popups are rebuilt on every result, so each tab shows the attribute list from
            // the latest response.
            ArrayList<View> mViewArray = new ArrayList<>();
            // Builds mAids with one zero per category on the first result; later results keep the
            // selections, so a pick in one category adds to the picks in the others.
            if (mAids == null || mAids.length != mTextArray.size()) {
                // Example: with three categories and no previous array, mAids becomes {0, 0, 0};
                // if the number of categories changes, all selections are reset to zero.
                mAids = new int[mTextArray.size()];
                for (int i = 0; i < mTextArray.size(); i++)
                    mAids[i] = 0;
            }
            for (int i = 0; i < mTextArray.size(); i++) {
                // Passing the index i lets each popup's callbacks write to its own slot in mAids.
                CaseCategoryPopup textView = new CaseCategoryPopup(_mActivity, this, mTextArray.get(i).getAttrList(), i);
                mViewArray.add(textView);
            }
            mExpandTabView.setValue(mTextArray, mViewArray);
            mAdapter.setmDatas(mData);
        }
    }

    private int mScrollTotal;
    private int lastVisibleItemPosition;
    private int[] lastPositions;
    /**
     * True while the summed scroll offset is at or below zero; the scroll listener updates it.
     */
    private boolean mInAtTop = true;

    @Override
    public void onPause() {
        // Closes any open category popup before the fragment pauses.
        mExpandTabView.onPressBack();
        super.onPause();
    }
}
