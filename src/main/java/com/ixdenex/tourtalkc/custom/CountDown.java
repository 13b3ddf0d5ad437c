/*
 * A TextView that counts up in HH:MM:SS from 00:00:00 and stops itself after one minute. A
 * background thread advances the fields once a second, formats H, M and S, and posts to a Handler
 * that sets the text on the thread that built the view. When sixty seconds have passed, the
 * Handler shows 00:01:00, calls the OnTimeDone listener and clears isTiming.
 */
package com.ixdenex.tourtalkc.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDown extends TextView{
    private int HH=0,MM=0,SS=0;
    /**
     * Formatted parts; after 5 ticks H is "00:", M is "00:" and S is "05", and they join to
     * "00:00:05".
     */
    private String H=null,M,S;
    private boolean isTiming = false;
    /**
     * Volatile so that a running loop sees when startTimer has swapped in a new thread, and then
     * exits.
     */
    private volatile Thread thread;
    private OnTimeDone timeDone;
    public CountDown(Context context) {
        super(context);
    }

    public CountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try {
                // isTiming is rechecked after the sleep so stopTimer takes effect without one more
                // tick being shown; a thread that a later startTimer replaced stops there too.
                while (isTiming){
                    Thread.sleep(1000);
                    if(!isTiming || thread != Thread.currentThread()){
                        return;
                    }
                    SS=SS+1;
                    if(SS>=60){
                        SS=0;
                        MM=MM+1;
                        // The timer ends after one minute
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    if(MM>=60){
                        MM=0;
                        HH=HH+1;
                    }
                    if(HH>=60){
                        HH=0;
                    }
                    if(SS<10){
                        S="0"+SS;
                    }else{
                        S=""+SS;
                    }
                    if(MM<10){
                        M="0"+MM+":";
                    }else{
                        M=MM+":";
                    }
                    if(HH<10){
                        H="0"+HH+":";
                    }else{
                        H=HH+":";
                    }
                    handler.sendEmptyMessage(0);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Built without a Looper argument, so it posts to the looper of the thread constructing the
     * view; what 0 updates the text and what 1 ends the timer.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                setText("00:01:00");
                // setTimeDone must be called before the minute ends, because the listener is
                // called here without a null check.
                timeDone.timeDone();
                isTiming = false;
            }else{
                setText(H+M+S);
            }
        }

    };
    public void startTimer(){
        setText("00:00:00");
        SS=0;
        MM=0;
        HH=0;
        thread = null;
        thread=new Thread(runnable);
        isTiming=true;
        thread.start();
    }
    public void stopTimer(){
        isTiming=false;
        SS=0;
        MM=0;
        HH=0;
    }
    public int getSS(){
        return SS;
    }
    public int getMM(){
        return MM;
    }
    public int getHH(){
        return HH;
    }
    public int getSeconds(){
        return HH*60+MM*60+SS;
    }
    public boolean isTiming(){
        return isTiming;
    }
    public interface OnTimeDone{
        void timeDone();
    }
    public void setTimeDone(OnTimeDone timeDone){
        this.timeDone = timeDone;
    }
}
