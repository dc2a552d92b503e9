/*
 * Hosts a two-tab screen in which a GreenFirstFragment fills the content container. Clicking the
 * unselected title restyles both titles and swaps in a new GreenFirstFragment built with that
 * tab's id. The tab labels and ids come from the fragment through SetTabNameCallBack, so every
 * fragment created here gets this activity as its callback. Both ids start as "0" until the
 * callback supplies others, and the first fragment is also created with "0".
 */
package com.evtato.chuangya.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.event.SetTabNameCallBack;
import com.evtato.chuangya.fragment.first.GreenFirstFragment;
import com.evtato.chuangya.util.ShareSDKUtils;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class GreenActivity extends SupportActivity implements SetTabNameCallBack{

    private TextView mTvLeft;
    private TextView mTvRight;

    private FrameLayout mContent;
    private LinearLayout mLLayout;

    /**
     * Tracks the selected tab; a click on the tab that is already selected does nothing.
     */
    private boolean isTitleLeft = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_green);
        initView();
    }

    private void initView() {
        mContent = (FrameLayout)  findViewById(R.id.case_content_container);
        mTvLeft = (TextView)  findViewById(R.id.second_green_title_left);
        mTvRight = (TextView)  findViewById(R.id.second_green_title_right);
        mLLayout = (LinearLayout) findViewById(R.id.second_case_title_ll);
        View ivShare = findViewById(R.id.activity_green_share);
        //分享
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDKUtils.share(GreenActivity.this,"示例家居",
                        "http://download.example/webInterface/download/index.html");
            }
        });
        mTvLeft.setOnClickListener(clickLis);
        mTvRight.setOnClickListener(clickLis);
        GreenFirstFragment contentFragment = GreenFirstFragment.newInstance("0");
        // The callback must be set before loading, so the fragment can report tab names back
        // through setTabName.
        contentFragment.setmSetTabNameCallBack(this);
        replaceLoadRootFragment(R.id.case_content_container, contentFragment, false);
    }


    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.second_green_title_left:
                    if(!isTitleLeft){
                        mTvLeft.setTextColor(Color.WHITE);
                        mTvRight.setTextColor(Color.BLACK);
                        mLLayout.setBackgroundResource(R.drawable.title_select);
                        isTitleLeft = true;
                        // Uses the left id as last reported by setTabName, or "0" if none has been
                        // reported yet.
                        GreenFirstFragment contentFragment1 = GreenFirstFragment.newInstance(lAtid);
                        contentFragment1.setmSetTabNameCallBack(GreenActivity.this);
                        switchContentFragment(contentFragment1);
                    }
                    break;
                case R.id.second_green_title_right:
                    if(isTitleLeft){
                        mTvLeft.setTextColor(Color.BLACK);
                        mTvRight.setTextColor(Color.WHITE);
                        mLLayout.setBackgroundResource(R.drawable.title_unselect);
                        isTitleLeft = false;

                        GreenFirstFragment contentFragment2 = GreenFirstFragment.newInstance(rAtid);
                        contentFragment2.setmSetTabNameCallBack(GreenActivity.this);
                        switchContentFragment(contentFragment2);
                    }
                    break;
            }
        }
    };
    /**
     * Looks up the GreenFirstFragment currently shown and has it replace itself with the given
     * fragment; if none is found, the new fragment is not shown.
     */
    public void switchContentFragment(GreenFirstFragment from){
        SupportFragment contentFragment = findFragment(GreenFirstFragment.class);
        if(contentFragment != null){
            contentFragment.replaceFragment(from, false);
        }
    }
    public void backClick(View view) {
        finish();
    }

    /**
     * Tab ids passed to GreenFirstFragment.newInstance when switching tabs; setTabName overwrites
     * them.
     */
    String rAtid = "0";
    String lAtid = "0";

    @Override
    public void setTabName(String leftName, String rightName, String leftAtid, String rightAtid) {
        mTvRight.setText(rightName);
        mTvLeft.setText(leftName);
        rAtid = rightAtid;
        lAtid = leftAtid;
    }
}
