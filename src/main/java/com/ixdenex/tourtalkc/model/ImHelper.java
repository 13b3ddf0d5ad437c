/*
 * Wraps the instant-messaging SDK behind one shared instance that logs in, watches connection
 * state and opens chat screens. login stores the credentials and calls NimUIKit.doLogin. On
 * success it saves the account, and saves the user's openId as the token that isLogined later
 * checks. The same call registers a broadcast receiver that logs in again when the network returns
 * and calls User.resLogin on a custom action. Online-status events from the SDK become calls on
 * each registered NimStateListener. onDestroy removes the receiver and observers and drops the
 * shared instance, so the next getClient builds a fresh one that subscribes again.
 */
package com.ixdenex.tourtalkc.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.login.LogoutHelper;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public final class ImHelper {
    /**
     * Shared instance, created on demand by getClient and set back to null by onDestroy.
     */
    private static ImHelper nimClient = null;
    private String TAG = ImHelper.this.getClass().getSimpleName();
    /**
     * Set once by initReceiver; while it is non-null initReceiver does not register a second
     * receiver.
     */
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Custom broadcast action answered with a re-login through User; it shares one filter with
     * connectivity changes.
     */
    private final String action = "onRequestTeamInfoFailed";
    /**
     * Last credentials given to login with both values non-empty; the receiver reuses them to log
     * in again after reconnection.
     */
    private String account;
    private String token;

    /**
     * Observers are subscribed from the constructor, so each instance made by getClient starts
     * receiving status events at once.
     */
    private ImHelper() {
        registerObservers(true);
    }

    /**
     * Creates the instance on first call; after onDestroy the next call creates and subscribes a
     * new one.
     */
    public static ImHelper getClient() {
        if (nimClient == null) {
            nimClient = new ImHelper();
        }
        return nimClient;
    }

    /**
     * The receiver is registered on the context given to the first login that reaches this method.
     */
    private void initReceiver(final Context context) {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String intentAction = intent.getAction();
                    if (intentAction.equals(action)) {
                        User.getInstance().resLogin(context);
                    } else {
                        // The filter holds only two actions, so anything other than the custom
                        // action is a connectivity change.
                        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        // A retry happens only with a connected active network, so a disconnect
                        // broadcast does nothing; login itself skips the SDK call while a token is
                        // saved.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            login(context, account, token);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(action);
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * The SDK login is skipped while isLogined is true or when either credential is empty, but
     * initReceiver is still reached, so the reconnect receiver is set up even for a user who is
     * already logged in.
     */
    public void login(final Context context, String account, String token) {
        boolean logined = isLogined();
        if (!logined) {
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                this.account = account;
                this.token = token;
                NimUIKit.doLogin(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogUtil.i("pp", "login success");
                        // The saved values come from User, not from the arguments: the account
                        // from getNimAccount and the token from openId; saving that token is what
                        // makes isLogined true.
                        DemoCache.setAccount(User.getInstance().getNimAccount());
                        Preferences.saveUserAccount(User.getInstance().getNimAccount());
                        Preferences.saveUserToken(User.getInstance().openId);
                        // Notification settings are applied only after a successful login.
                        initNotificationConfig();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Only these two failure codes are passed on, as kickOff to each non-null
                        // listener; other codes are ignored.
                        if (code == 302 || code == 404) {
                            for (NimStateListener nimStateListener : stateListeners) {
                                if (nimStateListener != null) {
                                    nimStateListener.kickOff();
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.e("ImHelper", "无效输入");
                    }
                });
            }
        }
        initReceiver(context);
    }


    /**
     * Applies the saved notification toggle and status bar config; when no config is saved yet,
     * the DemoCache default is saved first so later logins reuse it.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // 初始化通知栏消息提醒配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);

    }

    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * constructor subscribes the observers. Listeners stay until onDestroy clears the list.
     */
    private List<NimStateListener> stateListeners = new ArrayList<>();

    // 踢人通知
    private Observer<StatusCode> userStatusObserver;
    /**
     * Receives the other clients logged in to the same account; its events are only logged.
     */
    private Observer<List<OnlineClient>> listObserver;

    /**
     * With register true, builds each missing observer once and subscribes it; with false, passes
     * the existing observer objects so the SDK can unsubscribe the same ones it was given.
     */
    private void registerObservers(boolean register) {
        if (userStatusObserver == null && register) {
            userStatusObserver = new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    Log.d("pp", "onEvent--->" + code);
                    // Checked first, so this case wins over the specific status cases below.
                    if (code.wontAutoLogin()) {
                        for (NimStateListener nimStateListener : stateListeners) {
                            if (nimStateListener != null) {
                                nimStateListener.kickOff();
                            }
                        }
                    } else if (code == StatusCode.NET_BROKEN) {
                        for (NimStateListener nimStateListener : stateListeners) {
                            if (nimStateListener != null) {
                                nimStateListener.netBroken();
                            }
                        }
                    } else if (code == StatusCode.UNLOGIN) {
                        for (NimStateListener nimStateListener : stateListeners) {
                            if (nimStateListener != null) {
                                nimStateListener.unLogin();
                            }
                        }
                    } else if (code == StatusCode.CONNECTING) {
                        for (NimStateListener nimStateListener : stateListeners) {
                            if (nimStateListener != null) {
                                nimStateListener.connecting();
                            }
                        }
                    } else if (code == StatusCode.LOGINING) {
                        for (NimStateListener nimStateListener : stateListeners) {
                            if (nimStateListener != null) {
                                nimStateListener.loading();
                            }
                        }
                    } else {
                        // Every status not matched above ends as done.
                        for (NimStateListener nimStateListener : stateListeners) {
                            if (nimStateListener != null) {
                                nimStateListener.done();
                            }
                        }
                    }
                }
            };
        }
        if (listObserver == null && register) {
            listObserver = new Observer<List<OnlineClient>>() {
                @Override
                public void onEvent(List<OnlineClient> onlineClients) {
                    // A null list is ignored; each client only logs its OS.
                    if (onlineClients != null) {
                        for (OnlineClient onlineClient : onlineClients) {
                            Log.d("pp", "onEvent: " + onlineClient.getOs());
                        }
                    }
                }
            };
        }

        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(listObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }


    public void sendTeamMsg(String id, String msgString) {
        // Builds a text message for the team session id and sends it through MsgService; no result
        // callback is attached here.
        IMMessage message = MessageBuilder.createTextMessage(id, SessionTypeEnum.Team, msgString);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }


    /**
     * context should be the one the receiver was registered on, since Android only unregisters a
     * receiver from its own context. After this call the shared instance is gone and the next
     * getClient starts over.
     */
    public void onDestroy(Context context) {
        Log.d("pp", "imhelper__onDestroy");
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
        // Unsubscribes before the fields are nulled below, so the SDK receives the same observer
        // objects it was given.
        registerObservers(false);
        stateListeners.clear();
        userStatusObserver = null;
        listObserver = null;
        broadcastReceiver = null;
        nimClient = null;
    }

    /**
     * Logged in means a non-empty saved token; loginOut saves an empty token, which makes this
     * false.
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(Preferences.getUserToken());
    }

    public void addNimStateListener(NimStateListener nimStateListener) {
        // Null listeners are ignored; a listener added twice is called twice for each event.
        if (nimStateListener != null) {
            this.stateListeners.add(nimStateListener);
        }
    }

    /**
     * Logs out of the SDK and through LogoutHelper, then clears the saved token and account so
     * isLogined turns false. The receiver and observers stay registered.
     */
    public void loginOut() {
        NIMClient.getService(AuthService.class).logout();
        LogoutHelper.logout();
        Preferences.saveUserToken("");
        Preferences.saveUserAccount("");
    }

    public boolean haveConversationById(String sId) {
        return false;
    }


    public void updateYtxChannel(String sessionId) {
        // These SessionHelper static fields are read by startChatting.
        SessionHelper.ytxSessionId = sessionId;
        SessionHelper.addYtxChannel = haveConversationById(sessionId);
    }

    public void resetYtx() {
        // Clears the same two SessionHelper fields that updateYtxChannel sets.
        SessionHelper.ytxSessionId = null;
        SessionHelper.addYtxChannel = false;
    }

    public void startChatting(Context context, String accId, String skId, boolean isHistory) {
        // The session id is "b_" plus skId, so skId "42" gives "b_42"; it is recorded through the
        // shared instance. With an empty accId no screen opens, and a toast appears when
        // addYtxChannel is false; otherwise isHistory chooses the history chat or the team session
        // for accId.
        String sessionId = "b_" + skId;
        ImHelper.getClient().updateYtxChannel(sessionId);
        if (TextUtils.isEmpty(accId)) {
            if (!SessionHelper.addYtxChannel)
                UtilsCommon.Toast(context, R.string.prompt_ytx_conversaiton_empty);
        } else {
            if (isHistory) {
                NimUIKit.startHistoryChatting(context, accId);
            } else {
                SessionHelper.startTeamSession(context, accId);
            }
        }
    }


    /**
     * Status callbacks fanned out by the online-status observer; kickOff is also called for the
     * two login failure codes.
     */
    public interface NimStateListener {
        void kickOff();

        void netBroken();

        void unLogin();

        void connecting();

        void loading();

        void done();
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class StateListener implements NimStateListener {
        @Override
        public void kickOff() {
        }

        @Override
        public void netBroken() {
        }

        @Override
        public void unLogin() {
        }

        @Override
        public void connecting() {
        }

        @Override
        public void loading() {
        }

        @Override
        public void done() {
        }
    }

}
