/*
 * Holds the signed-in user as one process-wide instance, which login code replaces through
 * setUser. The methods that change the nickname, state or gold update the field and then write the
 * same value through SpManager, so the stored copy stays in step. resLogin posts the saved
 * credentials and, on a successful reply, replaces both the instance and the stored "data" JSON.
 */
package com.ixdenex.tourtalkc.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.VersionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, parsed by fastjson from the login reply's data (also stored in the "user"
 * prefs under "data"). getInstance() gives an empty user until one is set.
 */
public class User {
    /**
     * This is replaced only through setUser; if none was set, getInstance creates an empty User
     * whose openId is null.
     */
    private static User user;

    public String openId;
    public String nickname;
    public String headUrl;
    public String customerId;
    public String accid;
    public String orderId;
    public String state;
    public int coupon;
    public int gold;

    public static User getInstance() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public static void setUser(User u) {
        user = u;
    }

    /**
     * Returns true when openId is empty or null, which is how an empty or unparsed user shows up.
     */
    public boolean checekUserError() {
        return TextUtils.isEmpty(openId);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname, Context context) {
        this.nickname = nickname;
        SpManager.changeUser("nickname", nickname, context);
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNimAccount() {
        return accid;
    }

    /**
     * The user holds a package (state 2), so is no longer a try-out user (state 1).
     */
    public void tryOutUserChangState(Context context) {
        state = "2";
        SpManager.changeUserSate(state, context);
    }

    /**
     * Both gold methods change the in-memory count first and then store the new total; with gold
     * at 10 and a count of 3, this stores 7.
     */
    public void castGoldAndSave(int count, Context context) {
        gold -= count;
        SpManager.changeGold(gold, context);
    }

    public void addGoldAndSave(int count, Context context) {
        gold += count;
        SpManager.changeGold(gold, context);
    }

    /**
     * Logs in again with the account and password stored at login, and stores the new session.
     */
    public void resLogin(final Context context) {
        // The same prefs supply the phone and password for the request and later receive the new
        // session.
        final SharedPreferences sp = SpManager.getUser(context);
        new Http(context).onHttp(0, "/customer/login.", new OnHttpListener() {
            @Override
            public void httpDone(int httpId, String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // The server returns openId in the message field, so it is copied into data
                    // before fastjson parses data into a User.
                    jsonResult.getJSONObject("data").put("openId", jsonResult.getString("message"));
                    setUser(JSON.parseObject(jsonResult.getString("data"), User.class));
                    // loginTime records when the session was renewed; commit writes synchronously.
                    sp.edit().putLong("loginTime", System.currentTimeMillis())
                            .putString("data", jsonResult.getString("data")).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dataError(int httpId, String statusCode, String result) {
            }

            @Override
            public void httpError(int httpId) {
            }
        }, "account", sp.getString("phone", null), "password", sp.getString("password", null),
                "deviceId", PushServiceFactory.getCloudPushService().getDeviceId(),
                "os", "Android" + Build.VERSION.RELEASE, "version", VersionManager.getVersionName(context),
                "device", Build.MODEL, "store", VersionManager.getVersionChanel(context));
    }
}
