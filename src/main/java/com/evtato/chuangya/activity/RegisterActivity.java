/*
 * Registration form that checks the entered fields in a fixed order, builds a JSON body and posts
 * it to the server, then acts on the server's result code. initView binds the fields, routes the
 * back, sex and register clicks through mClickLis, and builds the sex-selection popup once. The
 * popup writes the choice into mSex, which register later sends. A progress view is shown while
 * the request runs and hidden on completion or error. On success the activity finishes, first
 * opening LoginActivity when the launching intent set is2Login.
 */
package com.evtato.chuangya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.https.RxRequestMore;
import com.evtato.chuangya.util.MD5Util;
import com.evtato.chuangya.util.XUtils;

import org.json.JSONObject;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class RegisterActivity extends SupportActivity {

    private EditText mTvAcc;
    private EditText mTvPwd1;
    private EditText mTvPwd2;
    private EditText mTvNick;
    private TextView mTvSex;
    private EditText mTvPlace;
    private EditText mTvCall;

    private LinearLayout rootlayout;
    private PopupWindow mSexPopup;
    private InputMethodManager imm;

    private View progress;
    /**
     * Sex code sent to the server: 0 while nothing is chosen, 1 after the first list entry and 2
     * after the second.
     */
    private int mSex = 0;

    /**
     * Read from the "is2Login" intent extra, defaulting to false; it only decides whether a
     * successful registration also opens the login screen.
     */
    private boolean is2Login;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        is2Login = getIntent().getBooleanExtra("is2Login",false);
        initView();
    }

    private void initView(){
        mTvSex = (TextView) findViewById(R.id.activity_reg_sex);
        View back = findViewById(R.id.activity_reg_back);
        View reg = findViewById(R.id.activity_reg_reg);

        mTvAcc = (EditText) findViewById(R.id.activity_reg_acc);
        mTvPwd1 = (EditText) findViewById(R.id.activity_reg_pwd1);
        mTvPwd2 = (EditText) findViewById(R.id.activity_reg_pwd2);
        mTvNick = (EditText) findViewById(R.id.activity_reg_nick);
        mTvPlace = (EditText) findViewById(R.id.activity_reg_place);
        mTvCall = (EditText) findViewById(R.id.activity_reg_call);

        rootlayout = (LinearLayout) findViewById(R.id.reg_rootlayout);
        progress = findViewById(R.id.ll_progress);

        mTvSex.setOnClickListener(mClickLis);
        back.setOnClickListener(mClickLis);
        reg.setOnClickListener(mClickLis);

        // The popup is built once here and reused by every tap on the sex field.
        initmSexPopup();
    }

    private View.OnClickListener mClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_reg_back:
                    finish();
                    break;
                case R.id.activity_reg_sex:
                    showSexSelectPopup(mSexPopup);
                    break;
                case R.id.activity_reg_reg:
                    register();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks stop at the first failure, in this order: empty account, empty password, password
     * under 6 characters, empty nickname, account pattern, then password match. The request is
     * sent only after all of them pass.
     */
    private void register(){
        String acc = mTvAcc.getText().toString().trim();
        String pwd1 =  mTvPwd1.getText().toString().trim();
        // Both passwords are trimmed, so leading or trailing spaces never count toward the length
        // or the match check.
        String pwd2 = mTvPwd2.getText().toString().trim();
        if (TextUtils.isEmpty(acc)) {
            XUtils.show("账号不能为空！");
        }else if (TextUtils.isEmpty(pwd1)) {
            XUtils.show("密码不能为空！");
        }else if (pwd1.length() < 6){
            Snackbar.make(rootlayout, "密码不小于6位", Snackbar.LENGTH_LONG)
                    .setAction("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setActionTextColor(Color.WHITE).show();
        }else if (TextUtils.isEmpty(mTvNick.getText().toString().trim())) {
            XUtils.show("昵称不能为空！");
        }
        else {
            // The whole account must match, starting with a letter or underscore and followed only
            // by letters, digits or underscores, e.g. "_user1" passes while "1user" and "user-1"
            // fail. This bar is indefinite, so it stays until dismissed.
            if (!acc.matches("[a-zA-Z_]\\w*")){
                Snackbar.make(rootlayout, "账号应以字母或下划线开头, 并且只能包含字母、数字和下划线", Snackbar.LENGTH_INDEFINITE)
                        .setAction("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setActionTextColor(Color.WHITE).show();
                return;
            }
            if (!pwd1.equals(pwd2)) {
                XUtils.show("两次输入的密码不一致");
                return;
            }
            //显示进度条并注册账号
            progress.setVisibility(View.VISIBLE);
            // 用户输入的字段需转义后再拼入JSON
            String postBody = "{\"account\":\""+ acc
                    + "\",\"psw\":\""+ MD5Util.MD5Encode(pwd1,"UTF-8")
                    + "\",\"nickName\":"+ JSONObject.quote(mTvNick.getText().toString().trim())
                    + ",\"sex\":" + mSex
                    + ", \"city\":" + JSONObject.quote(mTvPlace.getText().toString().trim())
                    + ",\"tel\":" + JSONObject.quote(mTvCall.getText().toString().trim()) +"}";
            RxRequestMore request = new RxRequestMore();
            // The request uses the "register" action, and the cast in onNext expects each emitted
            // item to be a User.
            request.getUser(this,"register",postBody)
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            progress.setVisibility(View.GONE);
                            e.printStackTrace();
                            XUtils.show("网络请求出错!");
                        }

                        @Override
                        public void onNext(Object o) {
                            User result = (User)o;
                            if (result.getResult().equals("success")){
                                XUtils.show("注册成功");
                                if (is2Login){
                                    //跳转至登录界面
                                    Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }else if (result.getResult().equals("hadRegister")){
                                XUtils.show("账号已被注册");
                            }
                            else if (result.getResult().equals("registerFail")){
                                XUtils.show("注册过程出错");
                            }else{
                                XUtils.show("注册失败");
                            }
                        }
                    });
        }
    }

    /**
     * Shows the popup at the bottom, raised by 20dp, then hides the soft keyboard using the
     * account field's window token; the InputMethodManager is fetched on first use and kept in
     * imm.
     */
    protected void showSexSelectPopup(PopupWindow popup) {
        popup.showAtLocation(getLayoutInflater().inflate(R.layout.activity_photo, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, XUtils.dip2px(20));
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(mTvAcc.getWindowToken(), 0);
    }
    /**
     * Wraps a two-entry ListView in a FrameLayout with 20dp side margins and a nearly opaque light
     * background, then puts it in a focusable full-width popup with a transparent background.
     */
    protected void initmSexPopup() {
        FrameLayout popupWindowView = new FrameLayout(this);
        ListView listView = new ListView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(XUtils.dip2px(20), 0, XUtils.dip2px(20), 0);
        listView.setAdapter(new PopupAdapter(new String[] { "男", "女" }));
        listView.setBackgroundColor(Color.argb(240, 250, 250, 250));
        listView.setLayoutParams(params);
        popupWindowView.addView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 maps to code 1 and position 1 to code 2, so each code is the list
                // index plus one.
                if (position == 0) {
                    mTvSex.setText("男");
                    mSex = 1;
                    mSexPopup.dismiss();
                } else if (position == 1) {
                    mTvSex.setText("女");
                    mSex = 2;
                    mSexPopup.dismiss();
                }
            }
        });

        mSexPopup = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSexPopup.setAnimationStyle(R.style.AnimationBottomFade);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mSexPopup.setBackgroundDrawable(dw);
    }
    /**
     * Minimal adapter over a fixed string array. Item ids equal positions, and each getView call
     * builds a new TextView 36dp high with centered black text.
     */
    class PopupAdapter extends BaseAdapter {
        String[] datas;

        public PopupAdapter(String[] datas) {
            super();
            this.datas = datas;
        }

        public String[] getDatas() {
            return datas;
        }

        @Override
        public int getCount() {
            return datas.length;
        }

        @Override
        public Object getItem(int position) {
            return datas[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(RegisterActivity.this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, XUtils.dip2px(36f));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            tv.setTextColor(Color.BLACK);
            tv.setText(datas[position]);
            return tv;
        }
    }
}
