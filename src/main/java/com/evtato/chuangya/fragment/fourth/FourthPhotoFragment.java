/*
 * Hosts a photo screen with two title tabs, a child content fragment and a search popup. initView
 * wires both titles to one click listener, loads the first tab's PhotoContentFragment as the root
 * child of the content container, and builds the popup once. Tapping the unselected title swaps
 * the text colors and background, flips isTitleLeft, creates a new PhotoContentFragment and asks
 * the current child to replace itself with it. The search icon shows the popup, and a search
 * started from the popup's button or keyboard sends the trimmed text to mContentFragment and
 * closes the popup.
 */
package com.evtato.chuangya.fragment.fourth;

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

public class FourthPhotoFragment extends BaseFragment {
    private TextView mTvLeft, mTvRight;
    /**
     * True while the left title is selected; it starts true because initView loads the left tab's
     * content first.
     */
    private boolean isTitleLeft = true;
    private LinearLayout mLLayout;
    /**
     * Always the most recently created content fragment; search() sends its queries here.
     */
    private PhotoContentFragment mContentFragment;
    private FrameLayout mContent;
    private PopupWindow mSearchPopup;
    private EditText mSearchInput;
    private int top;//Popup top通过状态栏计算

    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fourth_photo_title_left:
                    // This check keeps a tap on the already selected title from rebuilding its
                    // content.
                    if (!isTitleLeft) {
                        mTvLeft.setTextColor(Color.WHITE);
                        mTvRight.setTextColor(Color.BLACK);
                        mLLayout.setBackgroundResource(R.drawable.title_select);
                        isTitleLeft = true;

                        // mContentFragment is set before the switch, so later searches go to the
                        // fragment that is about to be shown.
                        mContentFragment = PhotoContentFragment.newInstance("套图", 35, 33);
                        switchContentFragment(mContentFragment);
                    }
                    break;
                case R.id.fourth_photo_title_right:
                    if (isTitleLeft) {
                        mTvLeft.setTextColor(Color.BLACK);
                        mTvRight.setTextColor(Color.WHITE);
                        mLLayout.setBackgroundResource(R.drawable.title_unselect);
                        isTitleLeft = false;

                        mContentFragment = PhotoContentFragment.newInstance("单图", 35, 33);
                        switchContentFragment(mContentFragment);
                    }

                    break;
            }
        }
    };

    public static FourthPhotoFragment newInstance() {

        Bundle args = new Bundle();

        FourthPhotoFragment fragment = new FourthPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fourth_photo, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mContent = (FrameLayout) view.findViewById(R.id.photo_content_container);

        mTvLeft = (TextView) view.findViewById(R.id.fourth_photo_title_left);
        mTvRight = (TextView) view.findViewById(R.id.fourth_photo_title_right);
        mLLayout = (LinearLayout) view.findViewById(R.id.fourth_photo_title_ll);
        mTvLeft.setOnClickListener(clickLis);
        mTvRight.setOnClickListener(clickLis);


        ImageView ivSearch = (ImageView) view.findViewById(R.id.fouth_photo_search);
        // The listener reads mSearchPopup only when tapped; initSearchPopup at the end of initView
        // has set it by then.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //popup
                showPopupWindow(mSearchPopup);
            }
        });

        mContentFragment = PhotoContentFragment.newInstance("套图", 35, 33);
        // The left tab's fragment goes in first, matching the initial value of isTitleLeft.
        replaceLoadRootFragment(R.id.photo_content_container, mContentFragment, false);

        initSearchPopup();
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    public void switchContentFragment(final PhotoContentFragment fragment) {
        // Finds the PhotoContentFragment currently in this fragment's child stack and has it
        // replace itself with the new one. If none is found, nothing is replaced.
        SupportFragment photoContentFragment = findChildFragment(PhotoContentFragment.class);
        if (photoContentFragment != null) {
            photoContentFragment.replaceFragment(fragment, false);
        }
    }

    /**
     * 搜索
     */
    protected void initSearchPopup() {
        // The popup content has no parent yet, so it is inflated with a null root.
        View popupWindowView = _mActivity.getLayoutInflater().inflate(R.layout.pop_search, null);
        View search = popupWindowView.findViewById(R.id.popup_search);
        mSearchInput = (EditText) popupWindowView.findViewById(R.id.firsthome_tv_search);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(mSearchInput.getText().toString().trim());
            }
        });

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = false;
                // IME search actions often arrive with a null event, so the key-code test is
                // guarded. Returning true consumes the action; returning false lets the editor
                // handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(v.getText().toString().trim());
                    enter = true;
                }
                return enter;
            }
        });
        Rect outRect = new Rect();
        // The top of the visible display frame is the height taken by the status bar; for example,
        // a 72 px bar gives top = 72. It is read once, when the popup is built.
        _mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        top = outRect.top;

        // Full width, height from its content, and focusable true so the EditText inside can take
        // keyboard input.
        mSearchPopup = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSearchPopup.setAnimationStyle(R.style.AnimationRightFade);
        // A background drawable lets the popup close on an outside touch or the back key; this one
        // is fully transparent.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mSearchPopup.setBackgroundDrawable(dw);
    }

    private void search(String msg) {
        // Input is already trimmed, so whitespace-only text such as "   " becomes "" and reaches
        // the content fragment as an empty search. Either branch closes the popup.
        if (TextUtils.isEmpty(msg)) {
            mContentFragment.search("");
            mSearchPopup.dismiss();
        }   else{
            mContentFragment.search(msg);
            mSearchPopup.dismiss();
        }
    }

    protected void showPopupWindow(PopupWindow popup) {
        View rootView = _mActivity.getLayoutInflater().inflate(R.layout.fragment_second_case, null);
        // TOP with CENTER_HORIZONTAL and a y offset of top places the full-width popup just below
        // the status bar.
        popup.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top);
    }

}
