/*
 * Checks that an account and password are non-empty and posts them as JSON to the "login" request,
 * with the password hashed by MD5Util. The reply is cast to User, and its result string decides
 * the outcome. On success the user is stored on MyApp, a com.miaoqu.userFlag broadcast goes out
 * and the screen closes. Other known codes show their own message. A progress view stays visible
 * from sending until the request completes or fails.
 */
package com.evtato.chuangya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evtato.chuangya.R;
import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.https.RxRequestMore;
import com.evtato.chuangya.util.MD5Util;
import com.evtato.chuangya.util.XUtils;

import org.json.JSONObject;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class LoginActivity extends SupportActivity {

    private EditText mTvAcc;
    private EditText mTvPwd;
    private View progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView(){
        mTvAcc = (EditText) findViewById(R.id.activity_login_acc);
        mTvPwd = (EditText) findViewById(R.id.activity_login_pwd);
        progress = findViewById(R.id.ll_progress);

        findViewById(R.id.activity_login_back).setOnClickListener(mClickLis);
        findViewById(R.id.activity_login_login).setOnClickListener(mClickLis);
        findViewById(R.id.activity_login_reg).setOnClickListener(mClickLis);
    }

    /**
     * One listener serves the back, login and register buttons, and dispatches on view id.
     */
    private View.OnClickListener mClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_login_back:
                    finish();
                    break;
                case R.id.activity_login_login:
                    login();
                    break;
                case R.id.activity_login_reg:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private void login(){
        // Both fields are trimmed, so whitespace-only input counts as empty and surrounding spaces
        // are never sent.
        String acc = mTvAcc.getText().toString().trim();
        String pwd = mTvPwd.getText().toString().trim();
        if (TextUtils.isEmpty(acc)) {
            XUtils.show("账号不能为空！");
        }else if (TextUtils.isEmpty(pwd)) {
            XUtils.show("密码不能为空！");
        }else {
            progress.setVisibility(View.VISIBLE);
            // JSONObject.quote escapes quotes and backslashes in the account, so a"b becomes
            // "a\"b" and the hand-built JSON stays well-formed. The hash is inserted between
            // quotes as returned.
            String postBody = "{\"account\":" + JSONObject.quote(acc)
                    + ",\"psw\":\"" + MD5Util.MD5Encode(pwd, "UTF-8") + "\"}";
            RxRequestMore request = new RxRequestMore();
            request.getUser(this, "login", postBody)
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // RxJava ends a stream with either onCompleted or onError, so both of
                            // them hide the progress view.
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
                            User result = (User) o;
                            if (result.getResult().equals("success")) {
                                XUtils.show("登录成功");
                                ((MyApp) getApplication()).setmUser(result);
                                Intent intent = new Intent();
                                // Receivers of the com.miaoqu.userFlag action get user_data set to
                                // 1 to learn that a user has logged in.
                                intent.putExtra("user_data", 1);
                                intent.setAction("com.miaoqu.userFlag");
                                sendBroadcast(intent);
                                finish();
                            } else if (result.getResult().equals("noThis")) {
                                XUtils.show("无此用户");
                            } else if (result.getResult().equals("loginForbidden")) {
                                XUtils.show("账户被禁用");
                            } else if (result.getResult().equals("pswError")) {
                                XUtils.show("密码错误");
                            } else {
                                XUtils.show("登录失败");
                            }
                        }
                    });
        }
    }
}
