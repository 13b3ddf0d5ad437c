/*
 * LinearLayout that calls TouchListener.touch() at the start of each gesture, before any child
 * sees the event, without consuming it or changing normal dispatch.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinelayout extends LinearLayout {

    private TouchListener touchListener;

    public MyLinelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinelayout(Context context) {
        super(context);
    }


    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is not masked, so only the first finger's ACTION_DOWN matches; later
        // fingers' ACTION_POINTER_DOWN events do not.
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                touchListener.touch();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void touch();
    }
}
