/*
 * Sends the text of the feedback box to the server together with the stored openId, and closes the
 * screen once the request succeeds. On a data or network error, the inherited callbacks only hide
 * the loading dialog and report the problem, so the screen stays open with the text still in place
 * for another try.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

/**
 * Starts a new feedback thread. On success it closes, and AdviceListActivity reloads in onResume.
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        ((TextView) findViewById(R.id.text_title)).setText(R.string.advice_title);
        findViewById(R.id.advice_chat_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Input that is only whitespace trims to empty and is refused with a toast, so no request
        // is sent.
        String content = ((EditText) findViewById(R.id.advice_chat_edit)).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UtilsCommon.Toast(this, R.string.advice_empty);
        } else {
            showDialog();
            http.onHttp(0, "/addAdvise.", this, "openId", User.getInstance().openId, "content", content);
        }
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        finish();
    }
}
