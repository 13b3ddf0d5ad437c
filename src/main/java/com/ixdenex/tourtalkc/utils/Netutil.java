/*
 * Classifies the connection through NetWorkInfoHelper, checking Wi-Fi first so that it wins when
 * both report a connection.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;

public class Netutil {

    /**
     * "wifi", "mobile" or "none".
     */
    public static String GetNetworkType(Context context) {
        if (NetWorkInfoHelper.WifiConnection(context)) {
            return "wifi";
        }
        return NetWorkInfoHelper.MobileConnection(context) ? "mobile" : "none";
    }
}
