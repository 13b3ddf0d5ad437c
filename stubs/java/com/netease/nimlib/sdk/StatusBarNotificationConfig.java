// Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: an opaque notification setting.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
