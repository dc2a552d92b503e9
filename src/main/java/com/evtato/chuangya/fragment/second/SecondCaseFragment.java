/*
 * Hosts the case section: a two-option title switch, a search icon and a container holding one
 * CaseContentFragment. initView loads the left option's content fragment as the container's root
 * and builds the search popup once. Each tap on the unselected title swaps in a new
 * CaseContentFragment with that option's menu, atid and pid. A search from the popup sends the
 * trimmed text to the fragment mContentFragment points to, then closes the popup.
 */
package com.evtato.chuangya.fragment.second;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.fragment.BaseFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 第二部分——案例Fragment
 */
public class SecondCaseFragment extends BaseFragment {

    private TextView mTvLeft;
    private TextView mTvRight;
    private LinearLayout mLLayout;

    /**
     * True while the left option is selected. The click handler checks it so that tapping the
     * option already selected does nothing.
     */
    private boolean isTitleLeft = true;
    private FrameLayout mContent;

    /**
     * The fragment that search talks to; it is reassigned on every title switch.
     */
    private CaseContentFragment mContentFragment;

    private PopupWindow mSearchPopup;
    /**
     * Top of the visible window frame, used as the popup's y offset in showPopupWindow.
     */
    private int top;
    private EditText mSearchInput;

    public static SecondCaseFragment newInstance() {

        Bundle args = new Bundle();

        SecondCaseFragment fragment = new SecondCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_case, container, false);
        initView(view, savedInstanceState);
        return view;
    }


    private void initView(View view, Bundle savedInstanceState) {
        ImageView ivSearch = (ImageView) view.findViewById(R.id.second_case_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(mSearchPopup);
            }
        });
        mContent = (FrameLayout) view.findViewById(R.id.case_content_container);
        mTvLeft = (TextView) view.findViewById(R.id.second_case_title_left);
        mTvRight = (TextView) view.findViewById(R.id.second_case_title_right);
        mLLayout = (LinearLayout) view.findViewById(R.id.second_case_title_ll);
        mTvLeft.setOnClickListener(clickLis);
        mTvRight.setOnClickListener(clickLis);
        // The left option is selected at start, so its arguments are loaded here, and the same
        // ones are used when switching back to it.
        mContentFragment = CaseContentFragment.newInstance("家居别墅", 32, 31);
        replaceLoadRootFragment(R.id.case_content_container, mContentFragment, false);


        // Must run during initView so that mSearchPopup exists before the search icon can be
        // tapped.
        initSearchPopup();
    }

    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.second_case_title_left :
                        // A switch recolors both titles and swaps the title background before
                        // loading the new content.
                        if(!isTitleLeft) {
                            mTvLeft.setTextColor(Color.WHITE);
                            mTvRight.setTextColor(Color.BLACK);
                            mLLayout.setBackgroundResource(R.drawable.title_select);
                            isTitleLeft = true;

                            // A new instance every time, so the list switched in starts from its
                            // own cache and request, with no earlier picks or search text.
                            mContentFragment = CaseContentFragment.newInstance("家居别墅", 32, 31);
                            switchContentFragment(mContentFragment);
                        }
                    break;
                case R.id.second_case_title_right :
                        if(isTitleLeft) {
                            mTvLeft.setTextColor(Color.BLACK);
                            mTvRight.setTextColor(Color.WHITE);
                            mLLayout.setBackgroundResource(R.drawable.title_unselect);
                            isTitleLeft = false;

                            mContentFragment = CaseContentFragment.newInstance("公装事业部", 33, 32);
                            switchContentFragment(mContentFragment);

                        }
                    break;
                default:break;
            }
        }
    };

    /**
     * 处理fragment返回键
     */
    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    public void switchContentFragment(CaseContentFragment fragment) {
        // Looks up the content fragment now in the container and replaces it with the new one; if
        // none is found, nothing is replaced.
        SupportFragment contentFragment = findChildFragment(CaseContentFragment.class);
        if (contentFragment != null) {
            contentFragment.replaceFragment(fragment, false);
        }
    }

    /**
     * 加载联想界面PopupWindow
     */
    protected void initSearchPopup() {
        // Built once per initView; the popup layout is inflated with no parent.
        View popupWindowView = _mActivity.getLayoutInflater().inflate(R.layout.pop_search, null);

        View search = popupWindowView.findViewById(R.id.popup_search);
        mSearchInput = (EditText) popupWindowView.findViewById(R.id.firsthome_tv_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the keyboard's search or Enter action both send the
                // trimmed text.
                search(mSearchInput.getText().toString().trim());
            }
        });
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is checked for null before its key code is read. Returning true consumes
                // the action; other actions return false and are left to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
       //获取状态栏高度
        Rect outRect = new Rect();
        _mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        top = outRect.top;
        // Full width and wrapped height. The last argument makes the popup focusable, so the
        // EditText can take keyboard input.
        mSearchPopup = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSearchPopup.setAnimationStyle(R.style.AnimationRightFade);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mSearchPopup.setBackgroundDrawable(dw);
    }

    private void search(String msg) {
        // Input that is blank after trimming sends an empty string, which removes the filter.
        // Either way the popup closes.
        if(TextUtils.isEmpty(msg)) {        //若内容为空，那么不筛选
            mContentFragment.search("");
            mSearchPopup.dismiss();
            return;
        }
        mContentFragment.search(msg);
        mSearchPopup.dismiss();
    }

    /**
     * 显示定位到顶部PopupWindow
     */
    protected void showPopupWindow(PopupWindow popup) {
        // Placed at top centre and shifted down by top, the offset measured in initSearchPopup.
        popup.showAtLocation(_mActivity.getLayoutInflater().inflate(R.layout.fragment_second_case, null), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, top);
    }
}
