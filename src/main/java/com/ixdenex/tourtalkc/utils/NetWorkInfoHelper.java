/*
 * Queries ConnectivityManager for the active network, or for whether the Wi-Fi or mobile network
 * is in the CONNECTED state. Each method looks up the system service again on every call. A null
 * Context gives null or false without any lookup.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfoHelper {
	/**
	 * Returns the active network info for the caller to inspect. Null means either there is no
	 * active network or the context was null.
	 */
	public static NetworkInfo NetWorkConnection(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				return activeNetworkInfo;
			}
		}
		return null;
	}

	// check whether Wi-Fi is connected or not
	public static boolean WifiConnection(Context context) {
		boolean isConn = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo returns null when the device lacks that network type, and this method
			// then reports false.
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				NetworkInfo.State wifiState = networkInfo.getState();
				// Only CONNECTED counts. CONNECTING, SUSPENDED and the other states give false.
				if (wifiState.equals(NetworkInfo.State.CONNECTED)) {
					isConn = true;
				}
			}
		}
		return isConn;
	}

	// check whether Mobile Network is connected or not
	public static boolean MobileConnection(Context context) {
		boolean isConn = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Works the same way as the Wi-Fi check, but for the mobile network type.
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null) {
				NetworkInfo.State mobileState = networkInfo.getState();
				if (mobileState.equals(NetworkInfo.State.CONNECTED)) {
					isConn = true;
				}
			}
		}
		return isConn;
	}

}
