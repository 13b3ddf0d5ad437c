// Stand-in for the NetEase IM SDK's NIMClient: hands out in-memory auth and message services; no IM server is reached.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class NIMClient {
    /** Every message handed to MsgService.sendMessage, oldest first. */
    public static final List<IMMessage> sentMessages = new ArrayList<>();
    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private static final Service SERVICE = new Service();

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICE);
    }

    // This stand-in shows no notifications, so the switch and the config are not kept.
    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    private static class Service implements AuthService, AuthServiceObserver, MsgService {
        @Override
        public void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(info);
                    for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
                        observer.onEvent(StatusCode.LOGINED);
                    }
                }
            });
        }

        @Override
        public void logout() {
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            if (register) {
                statusObservers.add(observer);
            } else {
                statusObservers.remove(observer);
            }
        }

        // No other client ever signs in here, so there is nothing to report.
        @Override
        public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        }

        @Override
        public void sendMessage(IMMessage message, boolean resend) {
            sentMessages.add(message);
        }
    }
}
