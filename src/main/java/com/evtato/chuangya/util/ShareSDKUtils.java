/*
 * Shares a title and link as plain text through the system chooser. The text is the title, a
 * space, then the url.
 */
package com.evtato.chuangya.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：把标题和地址交给手机上的分享目标
 */
public class ShareSDKUtils {

    public static void share(Activity activity, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        // The chooser is shown on every call, instead of reusing a default app.
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
