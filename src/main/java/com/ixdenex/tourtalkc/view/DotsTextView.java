/*
 * Animates trailing dots. start() posts a Runnable that reposts itself every 300 ms and redraws
 * the text captured at construction plus a 0 to 3 dot suffix. stop() cancels it and restores that
 * text.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Appends zero to three dots to its text in turn while playing.
 */
public class DotsTextView extends TextView {

    private CharSequence baseText;
    private int dots;
    private boolean playing;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Because start() resets to 0, the ticks give 1, 2, 3, 0, so the suffix runs ".",
            // "..", "...", then none.
            dots = (dots + 1) % 4;
            setText(baseText + "...".substring(0, dots));
            postDelayed(this, 300);
        }
    };

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseText = getText();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
        dots = 0;
        post(tick);
    }

    public void stop() {
        playing = false;
        removeCallbacks(tick);
        setText(baseText);
    }
}
