/*
 * Implements press-back-twice-to-exit. A second call within 2000 ms exits the app through
 * SysApplication and resets the timer. Otherwise the method shows a toast and records the time.
 */
package com.ixdenex.tourtalkc.utils;

import android.app.Activity;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.application.SysApplication;

public class DoubleClick {
	private static long lastTime;

	public static void onBackPressed(Activity activity) {
		if (System.currentTimeMillis() - lastTime < 2000) {
			SysApplication.getInstance().exit();
			lastTime = 0;
		} else {
			UtilsCommon.Toast(activity, R.string.home_exist);
			lastTime = System.currentTimeMillis();
		}
	}
}
