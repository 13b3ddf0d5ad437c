/*
 * A button-like TextView for requesting a verification code. It stays disabled until the linked
 * EditText holds exactly 11 characters; after start() it counts down 60 seconds as "(59s)" and so
 * on, then restores its label. Clickable and enabled always change together, and they are
 * recomputed from the input length when the text changes, when the countdown ends or stops, and
 * when a click listener is set.
 */
package com.ixdenex.tourtalkc.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class CountTimerCodeView extends TextView {

    private EditText editText;
    /**
     * The label restored after a countdown: the first text set while this field is still empty.
     */
    private String text;
    private CountDownTimer countDownTimer;
    /**
     * True during a countdown, so typing 11 characters cannot re-enable the view before the count
     * ends.
     */
    private boolean counting;
    public CountTimerCodeView(Context context) {
        super(context);
        initTextView();
    }

    public CountTimerCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextView();
    }
    public CountTimerCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextView();
    }
    private void initTextView(){
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates; 59990 ms shows "(59s)".
                setText("("+millisUntilFinished/1000+"s)");
            }
            @Override
            public void onFinish() {
                counting = false;
                setText(text);
                setClickable(editText != null && editText.getText().toString().length() == 11);
            }
        };
        // Disabled until an EditText is attached and holds 11 characters.
        setClickable(false);
    }
    public void setEditText(EditText editText){
        if(editText != null){
            this.editText = editText;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,int before, int count) {}
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {
                    setClickable(!counting && s.toString().length() == 11);
                }
            });
        }
    }
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Keeps enabled equal to clickable on every call, including calls made by the framework.
        setEnabled(clickable);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // super.setOnClickListener makes the view clickable, so the state is recomputed right
        // after it.
        setClickable(editText != null && editText.getText().toString().length() == 11);
    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only the first non-empty text is remembered, so countdown strings never replace the
        // label.
        if(TextUtils.isEmpty(this.text)){
            this.text = text.toString();
        }
    }
    public void start(){
        counting = true;
        countDownTimer.start();
        // Set at once so the label changes within this call, before the timer's first tick.
        setText("(60s)");
        setClickable(false);
    }
    public void stop(){
        countDownTimer.cancel();
        counting = false;
        setText(text);
        setClickable(editText != null && editText.getText().toString().length() == 11);
    }

}
