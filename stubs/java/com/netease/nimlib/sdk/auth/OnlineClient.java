// Stand-in for the NetEase IM SDK's OnlineClient: another device signed in to the same account.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
    String getOs();
}
