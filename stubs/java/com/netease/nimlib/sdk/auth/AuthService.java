// Stand-in for the NetEase IM SDK's AuthService: logs the IM account in and out.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.RequestCallback;

public interface AuthService {
    void login(LoginInfo info, RequestCallback<LoginInfo> callback);

    void logout();
}
