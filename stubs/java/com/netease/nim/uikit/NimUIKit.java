// Stand-in for the NetEase IM UIKit's NimUIKit: logs in through the IM service; chats open no screen.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {
    /** Id of the last chat that was asked for. */
    public static String lastSession;

    public static void doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo, callback);
    }

    public static void startHistoryChatting(Context context, String id) {
        lastSession = id;
    }
}
