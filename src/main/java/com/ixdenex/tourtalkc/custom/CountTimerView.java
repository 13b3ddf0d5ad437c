/*
 * A TextView that counts down 60 seconds and shows the time left inside the find_translator_time
 * string, coloured green. Each tick stores the whole seconds left in timeSeconds for getSeconds()
 * and rebuilds the styled text. When time runs out or stop() is called, the text is cleared and
 * the seconds reset to 0; only the natural finish notifies OnTimeOver.
 */
package com.ixdenex.tourtalkc.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

public class CountTimerView extends TextView{

    private CountDownTimer countDownTimer;
    private OnTimeOver onTimeOver;
    private int timeSeconds;
    public CountTimerView(Context context) {
        super(context);
        initTextView();
    }

    public CountTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextView();
    }
    public CountTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextView();
    }
    public int getSeconds(){
        return timeSeconds;
    }
    private void initTextView(){
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncated to whole seconds; 42500 ms gives 42.
                timeSeconds = (int) (millisUntilFinished/1000);
                setUI(timeSeconds+"s");
            }
            @Override
            public void onFinish() {
                timeSeconds = 0;
                setText(null);
                if(onTimeOver!=null)
                    onTimeOver.finish();
            }
        };
    }
    private void setUI(String s){
        String text = getContext().getString(R.string.find_translator_time);
        // The string must contain a "*" placeholder, and its index is taken before replacement so
        // the span covers exactly the inserted seconds; "Wait *" with "42s" colours positions 5 to
        // 8.
        int index = text.indexOf("*");
        text = text.replace("*",s);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#3fae2a")),index, s.length()+index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(style);
    }
    public void start(){
        countDownTimer.start();
        setUI("60s");
    }
    public void stop(){
        timeSeconds = 0;
        countDownTimer.cancel();
        setText(null);
    }

    public interface OnTimeOver{
        void finish();
    }
    public void setOnTimeOver(OnTimeOver onTimeOver){
        this.onTimeOver = onTimeOver;
    }
}
