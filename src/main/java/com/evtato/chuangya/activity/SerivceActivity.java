/*
 * Shows a page in a WebView with JavaScript enabled, loading the address from the "url" intent
 * extra; the back button closes it. Callers such as JoinActivity must set that extra before this
 * onCreate runs.
 */
package com.evtato.chuangya.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.evtato.chuangya.R;

import me.yokeyword.fragmentation.SupportActivity;

public class SerivceActivity extends SupportActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serivce);

        findViewById(R.id.activity_serivce_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerivceActivity.this.finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.activity_serivce_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
