/*
 * Shows news articles in swipeable tabbed pages, one page per tab category returned by the server.
 * A caller starts it through startActivity with a type index. onCreate stores that index, builds
 * the views and sends a single tab-list request. When the response arrives, tabs and a fragment
 * adapter are built from its list, and the pager moves to the stored index if it is in range.
 * There is also a share button and a public backClick handler that finishes the activity.
 */
package com.evtato.chuangya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.NewsFragmentAdapter;
import com.evtato.chuangya.entity.NewsTab;
import com.evtato.chuangya.entity.NewsTypeResult;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.ShareSDKUtils;
import com.evtato.chuangya.util.XUtils;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class NewsActivity extends SupportActivity {

    /**
     * Page index requested by the caller; it is 0 when the intent has no "type" extra.
     */
    private int mType;
    private ViewPager mViewPager;
    private TabLayout mTab;
    private List<NewsTab> mNewsTabs;

    /**
     * Builds the only intent shape onCreate reads: the "type" extra becomes the first page shown.
     * For example, type 2 opens the third tab if the server returns at least three.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        mType = this.getIntent().getIntExtra("type", 0);

        initView();
    }

    private void initView() {
        mTab = (TabLayout) findViewById(R.id.activity_news_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.activity_news_vp);

        View ivShare = findViewById(R.id.activity_news_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDKUtils.share(NewsActivity.this, "示例装饰",
                        "http://www.decor.example/webInterface/download/index.html");
            }
        });

        // The request body is fixed, so every launch asks for the same tab list whatever mType is.
        RequestArticle postBody = new RequestArticle("0", "34");
        httpSend(postBody);
    }

    public void backClick(View view) {
        this.finish();
    }

    private void httpSend(RequestArticle postBody) {
        new RxRequestAid().getNews(this, "artListByParAtid", postBody).subscribe(new Subscriber<Object>() {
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
                // Assumes the service emits a NewsTypeResult for this method name; any other type
                // fails the cast inside onNext.
                NewsTypeResult result = (NewsTypeResult) o;
                mNewsTabs = result.getAtList();

                // A null or empty list leaves the tab bar and pager empty, and no message is
                // shown.
                if (mNewsTabs != null && mNewsTabs.size() > 0) {
                    for (NewsTab tab : mNewsTabs) {
                        // Adds one blank tab per entry; setupWithViewPager below rebuilds the tabs
                        // from the adapter's pages.
                        mTab.addTab(mTab.newTab());
                    }

                    NewsFragmentAdapter fragmentAdapter = new NewsFragmentAdapter(getSupportFragmentManager(), mNewsTabs);
                    mViewPager.setAdapter(fragmentAdapter);
                    mTab.setupWithViewPager(mViewPager);

                    // Keeps setCurrentItem within the pages; for example, type 5 with 3 tabs
                    // leaves the pager on its first page.
                    if (mType < mNewsTabs.size()) {
                        mViewPager.setCurrentItem(mType);
                    }
                }
            }
        });
    }

}
