/*
 * Extends the chat screen with order handling. onCreate reads the order number and switches to
 * audio mode when "isAudio" is set. cancelOrder shows a loading overlay and posts the order number
 * with the current user's openId. The overlay is dismissed in whichever listener callback arrives,
 * and only httpDone goes on to cancelSuccess.
 */
package com.ixdenex.tourtalkc.activity;

import android.os.Bundle;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.StateUtil;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.window.Loading;

import io.agora.openvcall.ui.ChatActivity;
import io.agora.utils.ToastUtil;

public class VideoChatActivity extends ChatActivity implements OnHttpListener {

    private Loading loading ;
    private Http http;
    private String order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http = new Http(this);
        order = getIntent().getStringExtra("order");
        loading = new Loading(this);
        if (getIntent().getBooleanExtra("isAudio",false)){
            audioMode(R.drawable.home_head,R.drawable.wait);
        }
    }

    @Override
    public void waitTimeOut() {
        ToastUtil.showMessage(this,R.string.code_2011);
    }

    @Override
    public void cancelOrder() {
        loading.show();
        // Request id 0 is the only request this class issues, so the callbacks do not inspect
        // httpId.
        http.onHttp(0,"/translateOrder/cancelTranslation.",this,
                "orderNo",order,"openId", User.getInstance().openId);
    }

    @Override
    public void httpDone(int httpId, String result) {
        loading.dismiss();
        // Any successful response counts as a cancellation, and the result body is not read.
        cancelSuccess();
    }

    @Override
    public void httpError(int httpId) {
        loading.dismiss();
        UtilsCommon.Toast(this,R.string.network_error);
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        loading.dismiss();
        StateUtil.getStateInfo(this,errorStr,true);
    }
}
