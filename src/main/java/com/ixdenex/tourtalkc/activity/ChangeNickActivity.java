/*
 * Lets the user edit their nickname in a field prefilled with the current value, with the cursor
 * at the end. Tapping text_other trims the input. If the result is non-empty and has changed, it
 * posts "/customer/updateUser."; an unchanged name just closes the screen and empty input does
 * nothing. httpDone saves the sent value to User and finishes. A touch outside the focused
 * EditText hides the soft keyboard.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.User;

public class ChangeNickActivity extends BaseActivity implements View.OnClickListener {
    private EditText nick_edit;
    /**
     * Holds the trimmed value from the click until httpDone, so the saved name is the one that was
     * sent, not whatever is in the field later.
     */
    private String nick;
    private TextView mTvTitleOther;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name);
        init();
    }

    private void init() {
        nick_edit = (EditText) findViewById(R.id.change_nick_edit);
        mTvTitleOther = (TextView) findViewById(R.id.text_other);
        mTvTitleOther.setTextColor(getResources().getColor(R.color.main));
        findViewById(R.id.btn_back).setOnClickListener(this);
        mTvTitleOther.setOnClickListener(this);
        nick_edit.setText(User.getInstance().getNickname());
        // Moves the cursor to the end, using the length of the same nickname that was just placed
        // in the field.
        nick_edit.setSelection(User.getInstance().getNickname().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chane_name_cancel:
                nick_edit.setText(null);
                break;

            case R.id.btn_back:
                finish();
                break;
            case R.id.text_other:
                nick = nick_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(nick)) {
                    if (nick.equals(User.getInstance().getNickname())) {
                        finish();
                        return;
                    }
                    showDialog();
                    // The server receives the change as a key and value pair, with "nickname" as
                    // the key.
                    http.onHttp(0, "/customer/updateUser.", this, "key",
                            "nickname", "value", nick, "openId",
                            User.getInstance().openId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void httpDone(int httpWhat, String result) {
        super.httpDone(httpWhat, result);
        // The request id is not checked here because this screen sends only request 0.
        User.getInstance().setNickname(nick, this);
        finish();
    }
    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard. The touch still reaches the normal dispatch
        // afterwards, so views keep their click handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The touch is tested against the field's rectangle in window coordinates with strict
            // bounds, so a point on the edge counts as outside. For a field at (40,200) of size
            // 600×80, a touch at (100,250) keeps the keyboard and one at (100,300) hides it.
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // With no focused view, or a focused view that is not an EditText, the keyboard is never
        // hidden.
        return false;
    }
}
