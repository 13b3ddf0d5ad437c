/*
 * Moves one view by translationX between 0 and half the screen width over 200 ms, and reports the
 * start and end of each move to an optional listener.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;
import android.view.View;

/**
 * Slides the tab indicator between the "mine" (left) and "system" (right) halves of the screen.
 */
public class AnimationMsg {
    private Context context;
    private View animView;
    private OnAnimationListener listener;

    public AnimationMsg(Context context, View animView) {
        this.context = context;
        this.animView = animView;
    }

    public void setAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }

    public void show() {
        move(true);
    }

    public void hidden() {
        move(false);
    }

    /**
     * A system value of true targets the right half, so on a 1080 px wide screen the view ends at
     * 540 px. start fires before the animation and end fires from withEndAction once it finishes,
     * both with the same flag.
     */
    private void move(final boolean system) {
        if (listener != null) {
            listener.start(system);
        }
        animView.animate().translationX(system ? ScreenUtils.getScreenWidth(context) / 2 : 0)
                .setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.end(system);
                        }
                    }
                });
    }

    public interface OnAnimationListener {
        void start(boolean system);

        void end(boolean system);
    }
}
