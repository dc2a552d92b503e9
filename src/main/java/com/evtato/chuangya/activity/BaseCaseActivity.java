package com.evtato.chuangya.activity;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 案例详情的基类
 */
public class BaseCaseActivity extends SupportActivity {
}
