// Stand-in for Agora's OpenVCall ChatActivity: a call screen with no device or video server behind it.
package io.agora.openvcall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.activity.EvaluationActivity;

import java.util.Locale;

public class ChatActivity extends Activity {
    public static final String Intent_PROFILE_IDX = "profile_idx";
    private static final long WAIT_MILLIS = 60000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            waitTimeOut();
        }
    };
    private ImageView avatar;
    private ImageView waiting;
    private long start;

    /**
     * OpenVCall's call screen joins an Agora channel and carries the call's audio or video; this
     * one opens no audio or video and only shows a waiting layout with two buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start = SystemClock.elapsedRealtime();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        avatar = new ImageView(this);
        waiting = new ImageView(this);
        TextView text = new TextView(this);
        text.setText("Waiting for the translator...");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        Button hangUp = new Button(this);
        hangUp.setText("Hang up");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        root.addView(avatar);
        root.addView(waiting);
        root.addView(text);
        root.addView(cancel);
        root.addView(hangUp);
        setContentView(root);
        handler.postDelayed(timeOut, WAIT_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeOut);
        super.onDestroy();
    }

    protected void audioMode(int avatarRes, int waitingRes) {
        avatar.setImageResource(avatarRes);
        waiting.setImageResource(waitingRes);
    }

    protected void cancelSuccess() {
        finish();
    }

    public void waitTimeOut() {
    }

    public void cancelOrder() {
    }

    /** Ends the call and hands the order and the call's length to the rating screen. */
    private void hangUp() {
        int seconds = (int) ((SystemClock.elapsedRealtime() - start) / 1000);
        Intent intent = new Intent(this, EvaluationActivity.class);
        intent.putExtra("orderNo", getIntent().getStringExtra("order"));
        intent.putExtra("second", String.valueOf(seconds));
        intent.putExtra("duration", String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        startActivity(intent);
        finish();
    }
}
