// Stand-in for the NetEase IM demo's LogoutHelper: forgets the signed-in IM account.
package com.netease.nim.demo.login;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;

public class LogoutHelper {
    public static void logout() {
        DemoCache.setAccount(null);
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
    }
}
