// Stand-in for the NetEase IM demo's UserPreferences: notification settings, kept in SharedPreferences.
package com.netease.nim.demo.config.preference;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class UserPreferences {
    public static boolean getNotificationToggle() {
        return Preferences.sp().getBoolean("notificationToggle", true);
    }

    /** The config holds no values, so only whether one was saved is kept. */
    public static StatusBarNotificationConfig getStatusConfig() {
        return Preferences.sp().getBoolean("statusConfig", false) ? new StatusBarNotificationConfig() : null;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        Preferences.sp().edit().putBoolean("statusConfig", config != null).apply();
    }
}
