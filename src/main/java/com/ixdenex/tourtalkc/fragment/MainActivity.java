/*
 * Builds the bottom tab bar, whose radio ids map to the page indexes that createFragment turns
 * into tab fragments. Logs the current user into the IM client and opens a team chat when started
 * from an IM notification. Runs the basic permission request and hands its outcome to one waiting
 * callback. Also owns HousekeeperServe, which the tabs reach through getHousekeeperServe and which
 * sends its requests through this activity's http client.
 */
package com.ixdenex.tourtalkc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.ixdenex.tourtalkc.Dialog.DestinationDialog;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.application.SysApplication;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.ImHelper;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.DoubleClick;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.StateUtil;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.utils.VersionManager;
import com.ixdenex.tourtalkc.window.PromptFindHouseManager;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: five tabs switched by the bottom radio buttons, the IM login, and the housekeeper
 * request flow shared by the home and housekeeper tabs.
 */
public class MainActivity extends PageFragmentActivity {
    private static final int REQUEST_BASIC_PERMISSION = 100;
    private static final String[] BASIC_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // The area codes KeyValue.getCoutry names.
    private static final String[] AREAS = {"ja_JP", "ko_KR", "th_TH", "zh_TW", "zh_CN", "zh_HK"};

    /**
     * The one client HousekeeperServe sends through; its answers go to HousekeeperServe, not to
     * the activity.
     */
    private Http http;
    private RadioGroup radioGroup;
    private HousekeeperServe housekeeperServe;
    /**
     * The callback waiting for the permission answer. Only one is kept, so a second request made
     * before the answer replaces the first.
     */
    private MPermission.OnPermissionResult permissionResult;

    /**
     * extras, when not null, carries the IM notification message, whose chat onCreate opens.
     */
    public static void start(Context ctx, Intent extras) {
        Intent intent = new Intent(ctx, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered so SysApplication.exit() can finish this screen; onDestroy removes it again.
        SysApplication.getInstance().addActivity(this);
        http = new Http(this);
        housekeeperServe = new HousekeeperServe();
        radioGroup = (RadioGroup) findViewById(R.id.main_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids do not follow page order: label 5 opens page 2 (HousekeeperFragment)
                // and label 3 opens page 4 (MineFragment).
                switch (checkedId) {
                    case R.id.main_labe1:
                        pageChange(0);
                        break;
                    case R.id.main_labe2:
                        pageChange(1);
                        break;
                    case R.id.main_labe5:
                        pageChange(2);
                        break;
                    case R.id.main_labe4:
                        pageChange(3);
                        break;
                    case R.id.main_labe3:
                        pageChange(4);
                        break;
                }
            }
        });
        // Checked after the listener is attached, so this call fires onCheckedChanged and shows
        // page 0 on start.
        radioGroup.check(R.id.main_labe1);
        // The IM login uses the stored user's account, with openId as the second argument.
        ImHelper.getClient().login(this, User.getInstance().getNimAccount(), User.getInstance().openId);
        // Present only when started through start() with a notification's extras; the team chat
        // for that message's session is then opened.
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (message != null) {
            SessionHelper.startTeamSession(this, message.getSessionId());
        }
    }

    @Override
    public int getContentLayoutId() {
        // Returns a view id from activity_main, not a layout resource.
        return R.id.main_content;
    }

    @Override
    public Fragment createFragment(int index, Fragment fragment) {
        // Any index greater than 3 yields MineFragment.
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new TranslationFragment();
            case 2:
                return new HousekeeperFragment();
            case 3:
                return new MessageFragment();
            default:
                return new MineFragment();
        }
    }

    public void selectRadioButtonId(int id) {
        radioGroup.check(id);
    }

    public HousekeeperServe getHousekeeperServe() {
        return housekeeperServe;
    }

    /**
     * Answers at once when every basic permission is already granted, otherwise after the
     * system request.
     */
    public void requestBasicPermission(MPermission.OnPermissionResult cb) {
        // Stops at the first missing permission and asks for all three together. The callback then
        // fires from onRequestPermissionsResult instead of here.
        for (String permission : BASIC_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionResult = cb;
                ActivityCompat.requestPermissions(this, BASIC_PERMISSIONS, REQUEST_BASIC_PERMISSION);
                return;
            }
        }
        cb.ok(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BASIC_PERMISSION && permissionResult != null) {
            // The result counts as granted only when the answer is not empty and every entry is
            // granted. An empty answer, as from an interrupted request, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            permissionResult.ok(granted);
            // Cleared so that a later result with the same request code cannot reach an old
            // callback.
            permissionResult = null;
        }
    }

    @Override
    public void onBackPressed() {
        DoubleClick.onBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        // The IM client is released before super.onDestroy runs.
        ImHelper.getClient().onDestroy(this);
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Asks the server for a housekeeper in the chosen area and opens the order's team chat. The
     * area is kept in the "user" prefs under "area"; until one is chosen a request asks for it
     * first.
     */
    public class HousekeeperServe implements OnHttpListener {
        /**
         * These ids tell the housekeeper request apart from the area update in the shared
         * callbacks.
         */
        private static final int HTTP_REQUEST = 0;
        private static final int HTTP_AREA = 1;
        private final PromptFindHouseManager promptFindHouseManager = new PromptFindHouseManager(MainActivity.this);

        public void requestHousekeeper() {
            // Sends a request with no service text and no entrance.
            requestHousekeeper("", "");
        }

        public void requestHousekeeper(final String text, final String entrance) {
            String area = SpManager.getUserDataByStr("area", MainActivity.this);
            // With no stored area, the request waits for the area dialog, and nothing is sent
            // until a destination is picked. The Runnable then retries with the same text and
            // entrance, and because the chosen area is already in prefs, the retry goes on to
            // send.
            if (TextUtils.isEmpty(area)) {
                chooseArea(new Runnable() {
                    @Override
                    public void run() {
                        requestHousekeeper(text, entrance);
                    }
                });
                return;
            }
            MobclickAgent.onEvent(MainActivity.this, VersionManager.UmengEvent.Housekeeper);
            // The search prompt stays up until one of the three callbacks answers for
            // HTTP_REQUEST.
            promptFindHouseManager.show();
            http.onHttp(HTTP_REQUEST, "/customer/requestHousekeeper.", this,
                    "openId", User.getInstance().openId,
                    "area", area,
                    "text", text,
                    "entrance", entrance);
        }

        public void showChangeArea() {
            // Opens the same dialog with no follow-up request.
            chooseArea(null);
        }

        private void chooseArea(final Runnable then) {
            DestinationDialog destinationDialog = new DestinationDialog(MainActivity.this);
            destinationDialog.setData(AREAS);
            destinationDialog.setCheckedListener(new DestinationDialog.OnDestinationCheckedListener() {
                @Override
                public void onDestinationChecked(String destination) {
                    // commit() writes synchronously, so the retry in then reads the new area at
                    // once. The local value is kept even when the server update that follows
                    // reports an error.
                    SpManager.getUser(MainActivity.this).edit().putString("area", destination).commit();
                    http.onHttp(HTTP_AREA, "/customer/updateUser.", HousekeeperServe.this,
                            "key", "area", "value", destination, "openId", User.getInstance().openId);
                    if (then != null) {
                        // Runs right after the update is sent, without waiting for its answer.
                        then.run();
                    }
                }
            });
            destinationDialog.show();
        }

        @Override
        public void httpDone(int httpId, String result) {
            // Only the housekeeper request is handled here; a successful area update needs no
            // action.
            if (httpId == HTTP_REQUEST) {
                promptFindHouseManager.dismiss();
                try {
                    // Expects data.teamId. A reply without it only prints the exception, and the
                    // prompt has already been dismissed.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    SessionHelper.startTeamSession(MainActivity.this, data.getString("teamId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void dataError(int httpId, String statusCode, String result) {
            // Errors from either request are reported, but only the housekeeper request has a
            // prompt to close.
            if (httpId == HTTP_REQUEST) {
                promptFindHouseManager.dismiss();
            }
            StateUtil.getStateInfo(MainActivity.this, statusCode, true);
        }

        @Override
        public void httpError(int httpId) {
            if (httpId == HTTP_REQUEST) {
                promptFindHouseManager.dismiss();
            }
            UtilsCommon.Toast(MainActivity.this, R.string.network_error);
        }
    }
}
