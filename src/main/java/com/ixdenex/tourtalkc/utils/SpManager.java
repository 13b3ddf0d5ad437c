/*
 * Reads and writes two private SharedPreferences files. The "user" file holds a JSON object stored
 * as one string under "data", plus plain keys for the language choice and the housekeeper info.
 * The "appData" file holds plain string keys. The changeUser, changeGold and changeUserSate
 * methods read the whole "data" JSON, change one field, and write the whole string back. Every
 * write uses commit, so it finishes synchronously before the method returns, and its boolean
 * result is ignored. clearUserData empties the user file only.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpManager {
    /**
     * saveSelectedLanguage writes KEY_DEFAULT_LANGUAGE and KEY_SELECTED_LANGUAGE to the user file,
     * not to appData.
     */
    public static final String KEY_APPDATA_RESERVEINFO = "reserve_info";//预定信息
    public static final String KEY_DEFAULT_LANGUAGE = "default_language";//默认语言
    public static final String KEY_SELECTED_LANGUAGE = "selected_language";//所选语言
    public static final String KEY_HTTPURL = "httpUrl";//服务器地址
    public static final String KEY_VIDEOURL = "videoUrl";//视频服务器地址

    public static SharedPreferences getUser(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppData(Context context) {
        return context.getSharedPreferences("appData", Context.MODE_PRIVATE);
    }

    /**
     * Stores value as a JSON string under key, replacing any earlier value of any type. If the
     * stored data is not valid JSON, the error is logged and nothing is written.
     */
    public static void changeUser(String key, String value, Context context) {
        try {
            SharedPreferences sp = getUser(context);
            JSONObject jsonObject = new JSONObject(sp.getString("data", null));
            jsonObject.put(key, value);
            sp.edit().putString("data", jsonObject.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void changeAppData(String key, String value, Context context) {
        SharedPreferences sp = getAppData(context);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getAppDataByStr(String key, Context context) {
        return getAppData(context).getString(key, null);
    }

    public static String getUserDataByStr(String key, Context context) {
        return getUser(context).getString(key, null);
    }

    public static String getAppDataByStr(String key, String defalut, Context context) {
        return getAppData(context).getString(key, defalut);
    }

    public static void changeGold(int count, Context context) {
        try {
            // Negative counts are clamped, so -5 is stored as 0. The count is saved as a JSON
            // number, not a string.
            if (count < 0) {
                count = 0;
            }
            SharedPreferences sp = getUser(context);
            JSONObject jsonObject = new JSONObject(sp.getString("data", null));
            jsonObject.put("gold", count);
            sp.edit().putString("data", jsonObject.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void changeUserSate(String state, Context context) {
        try {
            SharedPreferences sp = getUser(context);
            JSONObject jsonObject = new JSONObject(sp.getString("data", null));
            jsonObject.put("state", state);
            sp.edit().putString("data", jsonObject.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * sl is stored under the default-language key and dl under the selected-language key.
     */
    public static void saveSelectedLanguage(String sl,String dl,Context c){
        SharedPreferences sp = getUser(c);
        sp.edit().putString(KEY_DEFAULT_LANGUAGE,sl).putString(KEY_SELECTED_LANGUAGE,dl).commit();
    }

    public static void saveHousekeeperInfo(String info, Context context) {
        SharedPreferences sp = getUser(context);
        sp.edit().putString("HOUSEKEEPER_INFO", info).commit();
    }

    public static String getHousekeeperInfo(Context context) {
        return getUser(context).getString("HOUSEKEEPER_INFO", null);
    }

    public static void resbackUpdateHousekeeperInfo(Context context) {
        String housekeeperInfo = getHousekeeperInfo(context);
        // Does nothing when no housekeeper info is stored or the stored value is empty.
        if (!TextUtils.isEmpty(housekeeperInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(housekeeperInfo);
                // Sets "time" to 60,001,000 ms before now, which is 60 × 1000 × 1000 plus 1000, or
                // about 16.7 hours.
                jsonObject.put("time", System.currentTimeMillis() - (60 * 1000 * 1000) - 1000);
                saveHousekeeperInfo(jsonObject.toString(), context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearUserData(Context context) {
        // Removes every key in the user file, including the JSON data, the language choices and
        // the housekeeper info. The appData file is left untouched.
        getUser(context).edit().clear().commit();
    }
}
