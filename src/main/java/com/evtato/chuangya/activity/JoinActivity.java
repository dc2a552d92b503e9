package com.evtato.chuangya.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.evtato.chuangya.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 加入我们：网页展示
 */
public class JoinActivity extends SupportActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        findViewById(R.id.activity_join_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinActivity.this.finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.join_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.decor.example/webInterface/m/rg/joinUs.html");
    }
}
