/*
 * LinearLayout that shrinks to 90% while pressed, springs back on release, and calls
 * ClickListener.onClick only when the release animation ends. onTouchEvent drives two 200 ms
 * animators through three flags: isScale marks the pressed state, isCombin whether the finger is
 * inside, and isClick whether the next end of releaseAnim counts as a click. Dragging out springs
 * back and clears isScale, so the later ACTION_UP neither animates nor clicks. When scaleAble is
 * false, plain LinearLayout touch handling applies.
 */
package com.ixdenex.tourtalkc.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class ClickLinearLayout extends LinearLayout {

    /**
     * Bound to the looper of the thread that builds the view; the press and release switches
     * posted to it run after onTouchEvent has returned.
     */
    private Handler mHandler = new Handler();
    private Animator pressAnim;
    private Animator releaseAnim;
    private int mHeight;
    private int mWidth;
    private float mY;
    private float mX;
    private boolean isClick;
    private ClickListener listener;
    private boolean isCombin;
    private boolean isScale;
    private boolean scaleAble = true;

    public ClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /**控件的原始尺寸*/
        mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mX = getX();
        mY = getY();
    }

    /**
     * pressAnim goes linearly from 1 to 0.9 and releaseAnim from 0.9 to 1. Ending one before
     * starting the other keeps the scale continuous, because pressAnim.end() leaves 0.9, where
     * releaseAnim starts.
     */
    private void init() {
        //设置button 按下效果
        PropertyValuesHolder pressScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f);
        PropertyValuesHolder pressScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f);
        pressAnim = ObjectAnimator.ofPropertyValuesHolder(this, pressScaleX, pressScaleY);
        pressAnim.setDuration(200);
        pressAnim.setInterpolator(new LinearInterpolator());
        //设置button 松开效果
        PropertyValuesHolder releaseScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f);
        PropertyValuesHolder releaseScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f);
        releaseAnim = ObjectAnimator.ofPropertyValuesHolder(this, releaseScaleX, releaseScaleY);
        releaseAnim.setDuration(200);
        releaseAnim.setInterpolator(new LinearInterpolator());

        // Any end of releaseAnim reaches this listener, including releaseAnim.end() forced by a new
        // press or a drag-out. isClick gates which ends count as clicks.
        releaseAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                if (isClick && listener != null) {
                    listener.onClick();
                }
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * Called from releaseAnim's onAnimationEnd, about 200 ms after the finger lifts, not at the
     * moment of ACTION_UP.
     */
    public interface ClickListener {
        void onClick();
    }


    @Override //处理按下事件
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleAble) {
            return super.onTouchEvent(event);
        }
        // Returning false declines the whole gesture, so the parent handles it.
        if (!isClickable()) {
            return false;
        }
        // Events are refused while the spring-back runs, including a new ACTION_DOWN. A tap within
        // 200 ms of a release is therefore dropped, and the pending click still fires.
        if (releaseAnim.isRunning()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://判断是否要结束上次动画
                // Cleared before the posted releaseAnim.end(), so ending a previous release
                // animation does not fire a second click.
                isClick = false;
                isCombin = event.getX() >= getLeft() && event.getX() <= getRight()
                        && event.getY() >= getTop() && event.getY() <= getBottom();
                // Marks the pressed state; ACTION_UP starts the click sequence only while this is
                // true.
                isScale = true;
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        releaseAnim.end();
                        pressAnim.start();
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
                // If a drag-out has already cleared isScale, nothing happens here and isClick
                // stays false, so no click follows.
                if (isScale) {
                    //开启onClikc事件的添加
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pressAnim.end();
                            releaseAnim.start();
                            // Set after releaseAnim.start() but inside the same runnable, so it is
                            // already true when releaseAnim finishes 200 ms later.
                            isClick = true;
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: spring back as on a drag-out, without a click.
                if (isScale) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pressAnim.end();
                            releaseAnim.start();
                        }
                    });
                    isScale = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses local coordinates with strict bounds, so the edge counts as outside. With a
                // width of 200, x = 200 starts the spring-back.
                if (event.getX() > 0 && event.getX() < getWidth()
                        && event.getY() > 0 && event.getY() < getHeight()) {
                    isCombin = true;
                } else {
                    isCombin = false;
                }
                // Only a change of state acts: re-entering presses again, leaving releases, and
                // staying on the same side changes nothing. These switches run inline, not through
                // the handler.
                if (isCombin) {
                    if (!isScale) {
                        releaseAnim.end();
                        pressAnim.start();
                        isScale = true;
                    }
                } else {
                    if (isScale) {
                        pressAnim.end();
                        releaseAnim.start();
                        isScale = false;
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view, even for actions not
        // handled above.
        return true;
    }


}
