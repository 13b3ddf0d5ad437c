/*
 * Shows the current User's nickname and avatar and opens the nickname and password screens.
 * Logging out wipes the stored and in-memory user data and the IM session, then returns to the
 * login screen.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.model.ImHelper;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;

/**
 * Profile: nickname and avatar, links to change the nickname and the password, and log out.
 */
public class PersonActvity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        ((TextView) findViewById(R.id.text_title)).setText(R.string.person_title);
        findViewById(R.id.person_change_nick).setOnClickListener(this);
        findViewById(R.id.person_change_pass).setOnClickListener(this);
        findViewById(R.id.person_logout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Refilled on every resume rather than once in onCreate, so a nickname changed on the
        // nickname screen shows when the user comes back here.
        super.onResume();
        ((TextView) findViewById(R.id.tv_user_name)).setText(User.getInstance().getNickname());
        Http.displayImage(User.getInstance().getHeadUrl(), (ImageView) findViewById(R.id.rimg_user_avatar));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_change_nick:
                startActivity(new Intent(this, ChangeNickActivity.class));
                break;
            case R.id.person_change_pass:
                startActivity(new Intent(this, ChangePass.class));
                break;
            case R.id.person_logout:
                // The saved prefs are emptied, the shared User is replaced with a blank one, and
                // the IM client is logged out, all before the login screen starts. That screen
                // therefore does not find the old account's data in SpManager or User.
                SpManager.clearUserData(this);
                User.setUser(new User());
                ImHelper.getClient().loginOut();
                // Clearing the task also closes the main screen below this one.
                startActivity(new Intent(this, LoginAndRegisterActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }
    }
}
