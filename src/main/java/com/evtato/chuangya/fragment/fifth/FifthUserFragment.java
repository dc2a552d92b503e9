/*
 * Builds the user-center screen, which shows either logged-out controls (login, register, default
 * avatar) or the nickname and avatar of the user held by the application object. onCreateView
 * registers a receiver for the "com.miaoqu.userFlag" action and onDestroyView unregisters it, so
 * the registration follows the view's lifecycle. Taps on the order, contact, service, process,
 * setting, share, avatar and login/logout views all go through one listener, which starts an
 * activity, shares a link or logs out. Logging out clears the stored user and sends that
 * broadcast, and the receiver calls loginChange to redraw the header. If a user is already stored
 * when the view is built, refreshMessage fetches fresh user data and redraws when the result is
 * success.
 */
package com.evtato.chuangya.fragment.fifth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.activity.LoginActivity;
import com.evtato.chuangya.activity.OrderActivity;
import com.evtato.chuangya.activity.RegisterActivity;
import com.evtato.chuangya.activity.SerivceActivity;
import com.evtato.chuangya.activity.SettingActivity;
import com.evtato.chuangya.activity.UserInfoActivity;
import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.fragment.BaseFragment;
import com.evtato.chuangya.https.RxRequestMore;
import com.evtato.chuangya.util.ShareSDKUtils;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FifthUserFragment extends BaseFragment {

    /**
     * Created on the first refreshMessage call and reused by later ones.
     */
    private RxRequestMore request;
    private ImageView ivHeader;
    private MyApp mApp;
    /**
     * A new instance is made and registered on each onCreateView; onDestroyView unregisters it.
     */
    private ReceiveBroadCast mReceiveBroadCast;
    private TextView tvOut;
    private TextView tvIn;
    private TextView tvReg;
    private TextView tvName;

    /**
     * Sets an empty Bundle as the arguments, so the fragment needs no parameters.
     */
    public static FifthUserFragment newInstance() {
        Bundle args = new Bundle();
        FifthUserFragment fragment = new FifthUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every view that gets the shared click listener; filled in initView.
     */
    List<View> views;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fifth_user, container, false);
        // Assumes the application class is MyApp, which holds the logged-in user shared across
        // screens.
        mApp = (MyApp) _mActivity.getApplication();
        mReceiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miaoqu.userFlag");
        _mActivity.registerReceiver(mReceiveBroadCast, filter);
        initView(view);
        return view;
    }

    private void initView(View view) {
        views = new ArrayList<>();
        ImageView ivHeaderBg = view.findViewById(R.id.user_photo_bg);
        ivHeader = view.findViewById(R.id.user_photo);
        tvOut = view.findViewById(R.id.user_login_out);
        tvIn = view.findViewById(R.id.user_login_in);
        tvReg = view.findViewById(R.id.user_login_reg);
        tvName = view.findViewById(R.id.user_center);
        views.add(view.findViewById(R.id.user_order));
        views.add(view.findViewById(R.id.user_call));
        views.add(view.findViewById(R.id.user_service));
        views.add(view.findViewById(R.id.user_flow));
        views.add(view.findViewById(R.id.user_setting));
        views.add(view.findViewById(R.id.user_share));
        views.add(ivHeader);
        views.add(tvOut);
        views.add(tvIn);
        views.add(tvReg);
        // Draws the header from the cached user first, so the screen is filled before the network
        // refresh returns.
        loginChange();
        if (mApp.getmUser() != null) {
            refreshMessage();
        }

        tvOut.setOnClickListener(mClickLis);
        // Each view in the list shares mClickLis, which dispatches on the view id.
        for (View view1 : views) {
            view1.setOnClickListener(mClickLis);
        }

        XUtils.displayRes(ivHeaderBg, R.drawable.myhome_bg);

    }

    /**
     * Logged out: logout is hidden and login/register are shown, with "/" as the name and the
     * default head image. Logged in: the reverse, with the nickname and avatar. INVISIBLE keeps
     * each hidden view's space in the layout.
     */
    private void loginChange() {
        if (mApp.getmUser() == null) {
            tvOut.setVisibility(View.INVISIBLE);
            tvIn.setVisibility(View.VISIBLE);
            tvReg.setVisibility(View.VISIBLE);
            tvName.setText("/");
            XUtils.displayRes(ivHeader, R.drawable.ic_head);

        } else {
            tvOut.setVisibility(View.VISIBLE);
            tvIn.setVisibility(View.INVISIBLE);
            tvReg.setVisibility(View.INVISIBLE);
            tvName.setText(mApp.getmUser().getNickName());
            // A null or empty logo falls back to the default head image.
            if (!TextUtils.isEmpty(mApp.getmUser().getLogo())) {
                XUtils.displayHeader(ivHeader, mApp.getmUser().getLogo());
            } else {
                XUtils.displayRes(ivHeader, R.drawable.ic_head);
            }
        }
    }

    /**
     * An avatar tap opens login when no user is stored, otherwise the profile screen.
     */
    private void userInfoChange() {
        if (mApp.getmUser() == null) {
            Intent intent = new Intent(_mActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(_mActivity, UserInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in onCreateView; Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        _mActivity.unregisterReceiver(mReceiveBroadCast);
    }

    private View.OnClickListener mClickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            // Ids not listed below fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.user_order:
                    Intent intentOrder = new Intent(_mActivity, OrderActivity.class);
                    FifthUserFragment.this.startActivity(intentOrder);
                    break;
                case R.id.user_call:
                    // The contact, service and process entries all open SerivceActivity with the
                    // page address in the "url" extra, started from the host activity.
                    Intent intentCall = new Intent(_mActivity, SerivceActivity.class);
                    intentCall.putExtra("url", "http://www.decor-shop.example/shopWebInterface/m/rg/contactUs.html");
                    _mActivity.startActivity(intentCall);
                    break;
                case R.id.user_service:
                    Intent intentService = new Intent(_mActivity, SerivceActivity.class);
                    intentService.putExtra("url", "http://www.decor-shop.example/shopWebInterface/m/rg/service.html");
                    _mActivity.startActivity(intentService);
                    break;
                case R.id.user_flow:
                    Intent intentFlow = new Intent(_mActivity, SerivceActivity.class);
                    intentFlow.putExtra("url", "http://www.decor-shop.example/shopWebInterface/m/rg/process.html");
                    _mActivity.startActivity(intentFlow);
                    break;
                case R.id.user_setting:
                    Intent intent2 = new Intent(_mActivity, SettingActivity.class);
                    FifthUserFragment.this.startActivity(intent2);
                    break;
                case R.id.user_share:
                    ShareSDKUtils.share(_mActivity, "示例家居",
                            "http://www.decor-shop.example/shopWebInterface/download/index" +
                                    ".html");
                    break;
                case R.id.user_photo:
                    userInfoChange();
                    break;
                case R.id.user_login_out:
                    // Clears the stored user, then broadcasts user_data=1; this fragment's own
                    // receiver then calls loginChange and shows the logged-out state.
                    mApp.setmUser(null);
                    intent = new Intent();
                    intent.putExtra("user_data", 1);
                    intent.setAction("com.miaoqu.userFlag");
                    _mActivity.sendBroadcast(intent);
                    break;
                case R.id.user_login_in:
                    Intent intentIn = new Intent(_mActivity, LoginActivity.class);
                    startActivity(intentIn);
                    break;
                case R.id.user_login_reg:
                    Intent intentReg = new Intent(_mActivity, RegisterActivity.class);
                    // Passes is2Login=true to RegisterActivity.
                    intentReg.putExtra("is2Login", true);
                    startActivity(intentReg);
                    break;
            }
        }
    };

    //登录广播接收器
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only user_data equal to 1 triggers a redraw; a missing extra reads as 0 and is
            // ignored.
            if (intent.getIntExtra("user_data", 0) == 1) {
                FifthUserFragment.this.loginChange();
            }
        }
    }

    /**
     * Requires a stored user, because its uid goes into the request body; initView calls this only
     * after checking for one.
     */
    private void refreshMessage() {
        if (request == null) {
            request = new RxRequestMore();
        }
        // Builds the JSON by string concatenation; for example, uid 42 gives {"uid":"42"}.
        String postBody = "{" +
                "\"uid\":\"" + mApp.getmUser().getUid() + "\"" +
                "}";
        request.getUser(this, "refreshMessage", postBody).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure the stored user is left unchanged and a network-error message is
                // shown.
                XUtils.show("网络请求出错!");
            }

            @Override
            public void onNext(Object o) {
                // Assumes the observable emits a User for this request.
                User result = (User) o;
                // Only "success" replaces the stored user with the response and redraws. "noThis",
                // "loginForbidden" and any other result keep the old user and show a matching
                // message.
                if (result.getResult().equals("success")) {
                    mApp.setmUser(result);
                    loginChange();

                } else if (result.getResult().equals("noThis")) {
                    XUtils.show("无此用户");
                } else if (result.getResult().equals("loginForbidden")) {
                    XUtils.show("账户被禁用");
                } else {
                    XUtils.show("刷新用户信息失败");
                }
            }
        });
    }

}
