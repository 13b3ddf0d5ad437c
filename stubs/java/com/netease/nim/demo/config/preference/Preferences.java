// Stand-in for the NetEase IM demo's Preferences: the IM account and token, kept in SharedPreferences.
package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdenex.tourtalkc.application.SysApplication;

public class Preferences {
    public static void saveUserAccount(String account) {
        sp().edit().putString("account", account).apply();
    }

    public static void saveUserToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static String getUserToken() {
        return sp().getString("token", null);
    }

    static SharedPreferences sp() {
        return SysApplication.getInstance().getSharedPreferences("nim", Context.MODE_PRIVATE);
    }
}
