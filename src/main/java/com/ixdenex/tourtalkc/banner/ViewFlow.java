/*
 * Holds a single child, built by the adapter for the current position. setPosition wraps the
 * index, reuses or replaces that child, and tells the indicator. onInterceptTouchEvent takes
 * swipes away from the children, and onTouchEvent turns each swipe into one step. The autoFlow
 * runnable steps forward every timeSpan milliseconds (3000 by default) until it is stopped.
 * setmSideBuffer and setFlowIndicator can be called in either order, because each one hands the
 * indicator this view again.
 */
package com.ixdenex.tourtalkc.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time. A horizontal swipe or the auto-flow timer switches to
 * the next or previous one, wrapping at the ends; back from the first goes to the last real item
 * (mSideBuffer) of a looping adapter.
 */
public class ViewFlow extends FrameLayout {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private final int touchSlop;
    private Adapter adapter;
    private FlowIndicator flowIndicator;
    private int position, mSideBuffer;
    private long timeSpan = 3000;
    private float downX;
    private final Runnable autoFlow = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself, so once started it keeps stepping until
            // stopAutoFlowTimer removes it.
            setPosition(position + 1);
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Old children are dropped so that a view from the previous adapter is not passed as
        // convertView to the new one. An empty adapter then leaves nothing shown.
        removeAllViews();
        setPosition(0);
    }

    /**
     * The number of real items, which the indicator shows.
     */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        if (flowIndicator != null) {
            flowIndicator.setViewFlow(this);
        }
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
        flowIndicator.setViewFlow(this);
        flowIndicator.onSwitched(getChildAt(0), position);
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        // Removing the runnable first keeps a repeated start from running two timers.
        removeCallbacks(autoFlow);
        postDelayed(autoFlow, timeSpan);
    }

    public void stopAutoFlowTimer() {
        removeCallbacks(autoFlow);
    }

    private void setPosition(int newPosition) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Stepping back from 0 lands on the last real item: with mSideBuffer 3 that is 2, or
        // count-1 when no buffer is set. Stepping past the end goes to 0. With a looping adapter,
        // forward steps keep climbing (2 becomes 3), and the adapter and indicator fold 3 back
        // onto item 0.
        position = newPosition < 0 ? (mSideBuffer > 0 ? mSideBuffer : count) - 1 : newPosition >= count ? 0 : newPosition;
        View old = getChildAt(0);
        // The current child is offered for reuse and is replaced only when the adapter returns a
        // different view.
        View view = adapter.getView(position, old, this);
        if (view != old) {
            removeAllViews();
            addView(view);
        }
        if (flowIndicator != null) {
            flowIndicator.onSwitched(view, position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // Taps still reach the children; only a horizontal move beyond the touch slop is taken
        // over.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps an enclosing scrolling parent from taking over the swipe once it has
                // started.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > touchSlop) {
                    // A finger moved left (negative dx) steps to the next item, and a finger moved
                    // right steps to the previous one.
                    setPosition(dx < 0 ? position + 1 : position - 1);
                }
                break;
        }
        // Always returns true so that the rest of the gesture, including ACTION_UP, is delivered
        // here.
        return true;
    }
}
