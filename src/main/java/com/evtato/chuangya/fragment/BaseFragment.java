package com.evtato.chuangya.fragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends SupportFragment {
}
