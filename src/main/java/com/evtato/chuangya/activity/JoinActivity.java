/*
 * Reuses the web page screen by putting a fixed page address in the intent before the parent
 * onCreate reads its "url" extra.
 */
package com.evtato.chuangya.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 加入我们：网页展示，与服务页面相同
 */
public class JoinActivity extends SerivceActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("url", "http://www.decor.example/webInterface/m/rg/joinUs.html");
        super.onCreate(savedInstanceState);
    }
}
