/*
 * TextView showing elapsed time as HH:MM:SS, counted by a single-thread scheduled executor that
 * ticks once a second from startTimer until stopTimer. Each tick updates SS, MM and HH on the
 * executor thread and sends message 0 to handler, which sets the text on the thread that created
 * the view. The counters are kept after stopTimer, so getSeconds still reports the last count.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerView extends TextView {

    private boolean isTiming = false;

    private ScheduledExecutorService scjExecutorService = null;
    private int SS;
    private int MM;
    private int HH;
    private String H;
    private String M;
    private String S;


    public TimerView(Context context) {
        super(context);
        init();
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        setText("00:00:00");
        setTextColor(Color.RED);
        setPadding(5,5,5,5);
    }

    public int getSS() {
        return SS;
    }

    public int getMM() {
        return MM;
    }

    public int getHH() {
        return HH;
    }

    /**
     * HH 1, MM 12 and SS 5 give 3600 + 720 + 5 = 4325.
     */
    public int getSeconds() {
        return HH*3600+MM*60+SS;
    }

    public boolean isTiming() {
        return isTiming;
    }

    /**
     * A running timer is stopped first, so each call restarts from zero with a new executor.
     */
    public void startTimer() {
        if (isTiming) {
            stopTimer();
        }
        setVisibility(VISIBLE);
        isTiming = true;
        MM = 0;
        HH = 0;
        // The first tick runs at once (initial delay 0) and raises SS to 0, so 00:00:00 shows
        // immediately.
        SS = -1;
        scjExecutorService = Executors.newSingleThreadScheduledExecutor();
        scjExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                SS++;
                // 每秒加 1
                if (SS >= 60) {
                    SS = 0;
                    MM++;
                }
                if (MM >= 60) {
                    MM = 0;
                    HH++;
                }
                // Hours go back to 0 on reaching 60.
                if (HH >= 60) {
                    HH = 0;
                }
                handler.sendMessage(Message.obtain(handler, 0));
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void stopTimer() {
        isTiming = false;
        // Also hides the view. shutdown keeps the periodic tick from running again.
        setVisibility(GONE);
        //停止线程池
        if (scjExecutorService != null) {
            if (!scjExecutorService.isShutdown()) {
                scjExecutorService.shutdown();
            }
        }
        scjExecutorService = null;
    }

    /**
     * Created while the view is constructed, so messages are handled on that thread's looper,
     * where setText may be called.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each field is padded to two digits: SS 5, MM 12 and HH 1 show as "01:12:05".
            if (msg.what == 0) {
                // 秒、分钟、小时的数字代码：这边是不足10时，显示为0+数字的格式
                if (SS < 10) {
                    S = "0"+SS ;
                } else {
                    S = ""+SS ;
                }
                if (MM < 10) {
                    M = "0"+MM+":" ;
                } else {
                    M = MM+":" ;
                }
                if (HH < 10) {
                    H =  "0"+HH+":" ;
                } else {
                    H =  HH+":" ;
                }
                String time = H + M + S;
                setText(time);
            }
        }
    };
}
