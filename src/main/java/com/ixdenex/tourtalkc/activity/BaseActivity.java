/*
 * Base for screens that talk to the server. onCreate registers the activity with SysApplication
 * (onDestroy undoes this) and builds its Http client, which answers through the three
 * OnHttpListener callbacks. A subclass calls showDialog before a request, and the dialog is
 * dismissed when the subclass calls super in any callback. A touch outside a focused EditText also
 * closes the keyboard.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.application.SysApplication;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.utils.StateUtil;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.window.Loading;

/**
 * Base screen: holds the Http client and the loading dialog, which each default callback dismisses.
 */
public class BaseActivity extends Activity implements OnHttpListener {
    protected Http http;
    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets SysApplication.exit() finish this screen, and onDestroy removes it
        // again.
        SysApplication.getInstance().addActivity(this);
        http = new Http(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * A single Loading is created on first use and reused for every later request.
     */
    public void showDialog() {
        if (loading == null) {
            loading = new Loading(this);
        }
        loading.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever shown or the dialog is already closed.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void httpDone(int httpId, String result) {
        dismissDialog();
    }

    @Override
    public void dataError(int httpId, String statusCode, String result) {
        dismissDialog();
        StateUtil.getStateInfo(this, statusCode, true);
    }

    @Override
    public void httpError(int httpId) {
        dismissDialog();
        UtilsCommon.Toast(this, R.string.network_error);
    }

    /**
     * Hides the keyboard on a finger-down outside the focused EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isShouldHideInput(v, ev)) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A null focus also fails this test, so dispatchTouchEvent never reads the window token of
        // a missing view.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            // Event coordinates and getLocationInWindow are both relative to the window. The
            // strict comparisons treat a touch exactly on the field's edge as outside, so such a
            // touch hides the keyboard.
            return !(event.getX() > leftTop[0] && event.getX() < leftTop[0] + v.getWidth()
                    && event.getY() > leftTop[1] && event.getY() < leftTop[1] + v.getHeight());
        }
        return false;
    }
}
