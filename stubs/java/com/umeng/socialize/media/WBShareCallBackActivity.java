// Stand-in for the share SDK's Weibo callback screen (com.umeng.socialize.media), which no
// registry serves: a plain Activity that has no answer to hand back and closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
