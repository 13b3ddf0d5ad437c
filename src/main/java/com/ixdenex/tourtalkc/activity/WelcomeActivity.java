/*
 * Splash screen. onCreate either drops the intent of a restored instance or broadcasts an open
 * action, marks SysApplication.isIn, then init shows the version, runs a one-time user-data reset,
 * loads the saved User from JSON and routes. A notification intent for a logged-in account goes
 * straight to MainActivity. Otherwise a two-second timer sends the user to login or to
 * MainActivity, depending on checekUserError. onNewIntent repeats the routing with the new intent.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.application.SysApplication;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.CrashManager;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.VersionManager;
import com.netease.nim.demo.DemoCache;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * @description 欢迎页
 **/
public class WelcomeActivity extends Activity {
    private CountDownTimer countTimer;
    private SharedPreferences spAppTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        if (savedInstanceState != null) {
            // A restored instance gets an empty intent, so notification extras from before the
            // restore are not acted on again.
            setIntent(new Intent());
        } else {
            sendBroadcast(new Intent("com.ixdenex.tourtalkc.open"));
        }
        SysApplication.isIn = true;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CrashManager.get().check();
    }

    private void init(){
        ((TextView) findViewById(R.id.welcome_version)).setText(VersionManager.getVersionName(this));
        spAppTag = getSharedPreferences("appTag",Activity.MODE_PRIVATE);
        // The tag is 0 on a fresh install. Any value below 2 wipes the stored user data once and
        // sets the tag to 2, so later launches skip this.
        if (spAppTag.getInt("userDataTag",0)<2){
            SpManager.getUser(this).edit().putString("data",null).commit();
            spAppTag.edit().putInt("userDataTag",2).commit();
        }
        initUser();
        onIntent();
    }

    private void initUser(){
        // With no saved JSON, User.setUser is not called and the singleton keeps whatever state it
        // had.
        String userData = SpManager.getUser(this).getString("data",null);
        if (!TextUtils.isEmpty(userData)){
            User.setUser(JSON.parseObject(userData,User.class));
        }
    }

    private void showAnimation(){
        // Two-second splash. Ticks are unused, and only onFinish routes. A new intent restarts it.
        if (countTimer != null) {
            countTimer.cancel();
        }
        countTimer = new CountDownTimer(2000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // When the loaded user fails the check, the login screen opens. Otherwise the main
                // screen opens.
                if(User.getInstance().checekUserError()){
                    startActivity(new Intent(WelcomeActivity.this,LoginAndRegisterActivity.class));
                    finish();
                }else {
                    showMainActivity();
                }
            }
        };
        countTimer.start();
    }

    /**
     * Back is swallowed, so the splash can only be left through routing.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash destroyed before its timer fired (recreated, for one) routes no more.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first, because onIntent reads getIntent.
        setIntent(intent);
        onIntent();
    }

    private void onIntent() {

        // Notification extras are honoured only when the NIM account is set. Otherwise the normal
        // timed splash runs.
        if (!TextUtils.isEmpty(DemoCache.getAccount())) {
            Intent intent = getIntent();

            if (intent != null) {
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                } else {
                    showAnimation();
                }
            } else {
                showAnimation();
            }
        } else {
            showAnimation();
        }
    }

    private void parseNotifyIntent(Intent intent) {
        // 点击通知栏跳转到主界面
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Exactly one message is forwarded as an extra. Zero or several messages open the main
        // screen with no extra.
        if (messages != null && messages.size() == 1) {
            showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages.get(0)));
        } else {
            showMainActivity(null);
        }
    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    private void showMainActivity(Intent intent) {
        MainActivity.start(this, intent);
        // The splash finishes, so it does not stay on the back stack behind the main screen.
        finish();
    }
}
