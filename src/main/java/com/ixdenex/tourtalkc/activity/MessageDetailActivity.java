/*
 * Shows one message's title, date and text. When started with type "notice", all three come from
 * the intent's extras and the date is hidden. Otherwise the date comes from the time extra, and
 * the title and text are fetched from getMsgInfo using the id extra, then set in httpDone.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView detail_text, detail_date, detail_title;
    private boolean isNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        // Any type other than "notice", including none, takes the fetch path.
        isNotice = "notice".equals(getIntent().getStringExtra("type"));
        detail_text = (TextView) findViewById(R.id.message_detail_text);
        detail_date = (TextView) findViewById(R.id.message_detail_date);
        detail_title = (TextView) findViewById(R.id.message_detail_title);
        findViewById(R.id.btn_back).setOnClickListener(this);
        if (isNotice) {
            detail_date.setVisibility(View.GONE);
            detail_title.setText(getIntent().getStringExtra("title"));
            detail_text.setText(getIntent().getStringExtra("content"));
        } else {
            detail_date.setText(getIntent().getStringExtra("time"));
            httpMsg();
        }
    }

    private void httpMsg() {
        showDialog();
        http.onHttp(0, "/getMsgInfo.", this, "openId", User.getInstance().openId, "messageId", getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // If content is missing, the exception skips the title as well, and both keep their
            // layout text.
            detail_text.setText(jsonObject.getJSONObject("data").getString("content"));
            detail_title.setText(jsonObject.getJSONObject("data").getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
