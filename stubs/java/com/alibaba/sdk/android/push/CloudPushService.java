// Stand-in for Alibaba Cloud push's CloudPushService: gives this install's device id.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    String getDeviceId();
}
