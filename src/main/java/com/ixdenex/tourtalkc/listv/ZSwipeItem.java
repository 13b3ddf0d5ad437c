/*
 * Shifts the surface child horizontally by offset and places the back child beside it or under it,
 * so the row can be dragged open. track turns touch moves into moveSurface calls, clamped between
 * closed (0) and openOffset(). On lift, release picks open or closed from the fling velocity or
 * the position, and slideTo animates there. moveSurface is the single place that updates offset
 * and status and notifies listeners, so drags, animations and closeAtOnce all report the same
 * events. Taps that never became drags are handled in onTouchEvent.
 */
package com.ixdenex.tourtalkc.listv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal row: child 0 is the back view, child 1 the surface. With DragEdge.Right the
 * back view sits at the right edge and dragging the surface left reveals it (its width is the
 * drag range); Left mirrors this. A tap on a closed item clicks the row of the enclosing list; a
 * tap on an open one closes it.
 */
public class ZSwipeItem extends FrameLayout {

    /**
     * The status is derived from offset in moveSurface: Close at 0, Open exactly at openOffset(),
     * and Middle anywhere in between.
     */
    private enum Status {Close, Middle, Open}

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop, minFlingVelocity;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private boolean swipeEnabled = true, dragging;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private Status status = Status.Close;
    /**
     * offset is the surface's shift from its laid-out place. dragStartOffset keeps the offset from
     * ACTION_DOWN, so a drag on an open item continues from where it stood.
     */
    private int offset, dragStartOffset;
    private float downX, downY;

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void close() {
        slideTo(0);
    }

    public void closeAtOnce() {
        if (animator != null) {
            animator.cancel();
        }
        moveSurface(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren();
    }

    /**
     * Runs after each layout pass and each move. The surface is shifted to offset first, then the
     * back view is placed: LayDown keeps it fixed at the drag edge, while PullOut keeps it against
     * the surface's edge so both move together.
     */
    private void layoutChildren() {
        View back = getChildAt(0), surface = getChildAt(1);
        surface.offsetLeftAndRight(offset - surface.getLeft());
        int backLeft;
        if (showMode == ShowMode.LayDown) {
            backLeft = dragEdge == DragEdge.Left ? 0 : getWidth() - back.getWidth();
        } else {
            backLeft = dragEdge == DragEdge.Left ? surface.getLeft() - back.getWidth() : surface.getRight();
        }
        back.offsetLeftAndRight(backLeft - back.getLeft());
        invalidate();
    }

    /**
     * The back view's width is the range; a 200 px back view opens at -200 for DragEdge.Right and
     * at +200 for Left.
     */
    private int openOffset() {
        int range = getChildAt(0).getWidth();
        return dragEdge == DragEdge.Left ? range : -range;
    }

    private void moveSurface(int left) {
        offset = left;
        layoutChildren();
        Status old = status;
        // Open needs an exact match, so a position short of the full range stays Middle.
        status = left == 0 ? Status.Close : left == openOffset() ? Status.Open : Status.Middle;
        // Listeners get the start events before onUpdate and the end events after it. A move from
        // 0 to -50 fires onStartOpen and then onUpdate; a later move to -200 fires onUpdate and
        // then onOpen.
        for (SwipeListener listener : swipeListeners) {
            if (old == Status.Close && status != Status.Close) listener.onStartOpen(this);
            if (old == Status.Open && status != Status.Open) listener.onStartClose(this);
            listener.onUpdate(this, left, 0);
            if (old != status && status == Status.Close) listener.onClose(this);
            if (old != status && status == Status.Open) listener.onOpen(this);
        }
    }

    /**
     * Any running animation is cancelled first, so only one animator drives moveSurface, and every
     * frame fires listener events through it.
     */
    private void slideTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSurface((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting only once track reports a drag lets the children still receive taps.
        return swipeEnabled && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        // A gesture that ended without a drag counts as a tap: it clicks the row when the item is
        // closed and animates it closed otherwise.
        if (!track(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (status == Status.Close) {
                performItemClick();
            } else {
                close();
            }
        }
        return true;
    }

    /**
     * Follows a gesture; returns true while it drags the surface.
     */
    private boolean track(MotionEvent ev) {
        // The tracker is obtained on the first event and kept for later gestures.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running slide, so the drag starts from the surface's current
                // offset.
                if (animator != null) {
                    animator.cancel();
                }
                velocityTracker.clear();
                downX = ev.getX();
                downY = ev.getY();
                dragStartOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only when the horizontal movement passes the touch slop and
                // exceeds the vertical movement. The parent is then told not to intercept, so an
                // enclosing list does not take the gesture as a scroll.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int range = Math.abs(openOffset());
                    // With DragEdge.Right, a range of 200 and a start of 0, a dx of -250 gives
                    // -250, which is clamped to -200; a dx of +30 is clamped to 0.
                    int left = dragStartOffset + (int) dx;
                    moveSurface(dragEdge == DragEdge.Left ? Math.max(0, Math.min(left, range)) : Math.min(0, Math.max(left, -range)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final event is added before release, so the computed velocity includes it.
                velocityTracker.addMovement(ev);
                if (dragging) {
                    release();
                    return true;
                }
                return false;
        }
        velocityTracker.addMovement(ev);
        return dragging;
    }

    private void release() {
        dragging = false;
        velocityTracker.computeCurrentVelocity(1000);
        float xvel = velocityTracker.getXVelocity();
        for (SwipeListener listener : swipeListeners) {
            listener.onHandRelease(this, xvel, velocityTracker.getYVelocity());
        }
        // The velocity is made positive in the opening direction, and a fling faster than the
        // minimum decides on its own. Otherwise the item opens when it is past half the range.
        // With a range of 200 and an offset of -120, a slow release opens the item, but a fast
        // fling toward closing closes it.
        float towardOpen = dragEdge == DragEdge.Left ? xvel : -xvel;
        boolean open = towardOpen > minFlingVelocity
                || (towardOpen > -minFlingVelocity && Math.abs(offset) > Math.abs(openOffset()) / 2);
        slideTo(open ? openOffset() : 0);
    }

    /**
     * Walks up the parents to the nearest AdapterView and performs that list's item click for this
     * row's position. It does nothing when there is no such list or the row has no valid position.
     */
    private void performItemClick() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
