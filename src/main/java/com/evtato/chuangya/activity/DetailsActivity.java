/*
 * Shows a case detail web page inside a pull-to-refresh layout, loading a URL built from the "id"
 * intent extra. The WebChromeClient passes the page title to both the toolbar and the share
 * action, and clears the refresh spinner once load progress passes 90. onRefresh reloads the same
 * URL, and the share button shares that URL with the current title.
 */
package com.evtato.chuangya.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.util.ShareSDKUtils;

import me.yokeyword.fragmentation.SupportActivity;

public class DetailsActivity extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView mWebView;
    private String mId = "0";
    private String mTitle = "示例家居";
    private TextView mMainTitle;
    private ImageView mBack;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // A missing extra makes mId null, and the URLs then end in "id=null".
        mId = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        mMainTitle = (TextView) findViewById(R.id.details_main_title);
        mWebView = (WebView) findViewById(R.id.details_webview);
        mBack = (ImageView) findViewById(R.id.activity_details_back);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.details_refresh);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsActivity.this.finish();
            }
        });
        View share = findViewById(R.id.activity_details_share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDKUtils.share(DetailsActivity.this, mTitle, "http://www" +
                        ".decor.example/webInterface/m/rg/caseDetails" +
                        ".html?id=" + mId);
            }
        });


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);      //允许访问文件

        webSettings.setSupportZoom(true);          //支持缩放
        webSettings.setBuiltInZoomControls(true);       //启用内置缩放装置
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources are used whenever present, even when expired, before the network is
        // tried, so a pull-to-refresh may show the cached page again.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setDomStorageEnabled(true); //开启DOM storage API 功能
        webSettings.setDatabaseEnabled(true); //开启 database storage API 功能


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Until the page reports a title, shares use the default mTitle.
                mTitle = title;
                mMainTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress above 90 counts as loaded; e.g. 95 with the spinner showing stops it,
                // while 100 without a spinner does nothing.
                if (newProgress > 90 && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        // The first load is started directly, and the spinner is not shown for it because
        // setRefreshing(true) is never called.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The base teardown runs first, then the references are dropped and the layout is swapped
        // for view_null.
        mWebView = null;
        mMainTitle = null;
        setContentView(R.layout.view_null);
    }

    @Override
    public void onRefresh() {
        mWebView.loadUrl("http://www" +
                ".decor.example/webInterface/m/rg/caseDetails" +
                ".html?id=" + mId);
    }
}
