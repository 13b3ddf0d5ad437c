// Stand-in for the NetEase IM demo's DemoCache: the signed-in IM account and the default notification config.
package com.netease.nim.demo;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class DemoCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return new StatusBarNotificationConfig();
    }
}
