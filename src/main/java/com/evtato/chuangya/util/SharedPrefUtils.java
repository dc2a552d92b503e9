/*
 * Keeps the logged-in User as JSON under one key in a private preferences file. saveUser writes
 * it, or clears it when given null. getUser parses it back, and gives null when nothing is stored.
 */
package com.evtato.chuangya.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtato.chuangya.entity.User;
import com.google.gson.Gson;

/**
 * 保存登录的用户
 */
public class SharedPrefUtils {
    private static final String NAME = "user";
    private static final String KEY_USER = "user";

    /**
     * user 为 null 时清除已保存的用户
     */
    public static void saveUser(Context context, User user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            // Gson writes User's fields, and getUser builds a new User object from that JSON each
            // time it is called.
            editor.putString(KEY_USER, new Gson().toJson(user));
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getUser already sees the new value.
        editor.apply();
    }

    /**
     * @return 保存的用户, 没有时为 null
     */
    public static User getUser(Context context) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }
}
