/*
 * Reads the running package's version code, version name and distribution channel from
 * PackageManager, next to fixed flags and event-name constants. Each lookup catches
 * NameNotFoundException and then returns its starting value: 0, null or an empty string.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixdenex.tourtalkc.http.Http;

public class VersionManager {
    public static final int DEBUG_Version_Code = 26;
    public static final String DEBUG_HTTP_URL = Http.httpTestUrl;
    public static final boolean DEBUG_MODE = false;

    public static final boolean CRASH_LOG = true;

    public static final int userDataTag = 2;
    public static final int appTag = 2;

    /**
     * Calling equals on the literal handles a null channel, which gives false.
     */
    public static boolean isGoogleChanel(final Context context) {
        return "google".equals(getVersionChanel(context));
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionChanel(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The channel comes from the manifest's application meta-data under the key
            // UMENG_CHANNEL. The GET_META_DATA flag is what makes metaData get filled in.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Only holds compile-time String constants, so callers read them as
     * VersionManager.UmengEvent.TranslationVideo and so on, without an instance of either class.
     */
    public class UmengEvent {

        public static final String TranslationVideo = "translation_video";
        public static final String TranslationAudio = "translation_audio";
        public static final String Housekeeper = "housekeeper";
    }
}
