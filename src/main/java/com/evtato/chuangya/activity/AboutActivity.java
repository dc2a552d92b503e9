/*
 * Builds a tabbed page from one network request. onCreate inflates the layout, and initView wires
 * the back and share buttons and then posts a request for a list of tabs. When the answer arrives,
 * the pager gets an adapter built from that list and the TabLayout is bound to the pager. A null
 * or empty list leaves both untouched, and a failed request only logs the error and shows a toast.
 */
package com.evtato.chuangya.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.AboutFragmentAdapter;
import com.evtato.chuangya.entity.NewsTab;
import com.evtato.chuangya.entity.NewsTypeResult;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.ShareSDKUtils;
import com.evtato.chuangya.util.XUtils;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class AboutActivity extends SupportActivity {
    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Tab list from the last response; it stays null until onNext runs.
     */
    private List<NewsTab> mNewsTabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        mTab = (TabLayout) findViewById(R.id.activity_news_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.activity_news_vp);

        View ivBack = findViewById(R.id.activity_news_back);
        View ivShare = findViewById(R.id.activity_news_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed title and download link, so the button works the same whether or
                // not the tabs have loaded.
                ShareSDKUtils.share(AboutActivity.this,"示例家居","http://www" +
                        ".decor.example/webInterface/download/index.html");
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });

        // Sent as soon as the views are found; nothing retries it if it fails.
        RequestArticle postBody = new RequestArticle("0","31");
        httpSend(postBody);
    }

    private void httpSend(RequestArticle postBody) {
        new RxRequestAid().getNews(this,"artListByParAtid", postBody).subscribe(new Subscriber<Object>() {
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
                // The cast is unchecked, so getNews must emit a NewsTypeResult for this endpoint.
                NewsTypeResult result = (NewsTypeResult) o;
                mNewsTabs = result.getAtList();
                if (mNewsTabs != null && mNewsTabs.size() > 0) {
                    for (NewsTab tab : mNewsTabs) {
                        // Adds one empty tab per entry; setupWithViewPager below repopulates the
                        // tabs from the adapter, so these placeholders are replaced.
                        mTab.addTab(mTab.newTab());
                    }
                    mViewPager.setAdapter(new AboutFragmentAdapter(getSupportFragmentManager(), mNewsTabs));
                    mTab.setupWithViewPager(mViewPager);
                }
            }
        });
    }


}
