/*
 * Adds nothing of its own; all Weibo share callback handling comes from the Umeng base class.
 */
package com.evtato.chuangya;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
