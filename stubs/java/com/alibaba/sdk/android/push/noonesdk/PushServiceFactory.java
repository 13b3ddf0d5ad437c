// Stand-in for Alibaba Cloud push's PushServiceFactory: a device id kept per install in SharedPreferences "push".
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;

import java.util.UUID;

/**
 * Until init runs the id is null; the first init saves a random UUID for reuse.
 */
public class PushServiceFactory {
    private static String deviceId;

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        deviceId = sp.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("deviceId", deviceId).apply();
        }
    }

    public static CloudPushService getCloudPushService() {
        return new CloudPushService() {
            @Override
            public String getDeviceId() {
                return deviceId;
            }
        };
    }
}
