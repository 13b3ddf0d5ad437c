// Stand-in for the NetEase IM demo's SessionHelper: team chats open no screen; the last id is recorded.
package com.netease.nim.demo.session;

import android.content.Context;

public class SessionHelper {
    public static String ytxSessionId;
    public static boolean addYtxChannel;
    /** Id of the last team chat that was asked for. */
    public static String lastSession;

    public static void startTeamSession(Context context, String teamId) {
        lastSession = teamId;
    }
}
