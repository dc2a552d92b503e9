/*
 * Application subclass that, at process start, initializes XUtils, OkHttpUtil and Bugly crash
 * reporting, and then holds the current User in memory. getmUser returns null until initUser loads
 * the user from SharedPrefUtils or setmUser replaces it.
 */
package com.evtato.chuangya.app;

import android.app.Application;

import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.util.OkHttpUtil;
import com.evtato.chuangya.util.SharedPrefUtils;
import com.evtato.chuangya.util.XUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApp extends Application {
    private User mUser;

    @Override
    public void onCreate() {
        super.onCreate();
        XUtils.init(getApplicationContext());
        OkHttpUtil.init(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public User getmUser() {
        return mUser;
    }

    public void initUser(){
        mUser =  SharedPrefUtils.getUser(getApplicationContext());
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
        // Every set writes the user straight back, so the stored copy follows the one in memory.
        saveUser();
    }

    public void saveUser() {
        SharedPrefUtils.saveUser(getApplicationContext(), mUser);
    }

}
