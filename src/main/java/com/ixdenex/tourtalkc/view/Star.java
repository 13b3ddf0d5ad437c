/*
 * Draws a row of five-pointed stars sized from the measured view, filling the first
 * selectedStarCount in orange and the rest in the hint colour. The star count is fixed at
 * construction from the array length. Both the setter and touch clamp the selection to
 * 0..starCount and redraw. A touch calls the listener only when the count actually changed.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdenex.tourtalkc.R;

/**
 * A row of stars, one per entry of R.array.evaluation_description, so a count indexes that array
 * as count - 1. Touching picks the stars up to the finger when touchEnable is set.
 */
public class Star extends View {

    public interface OnStarListener {
        void selected(int star);
    }

    public boolean touchEnable;
    private final int starCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int selectedStarCount;
    private OnStarListener onStarListener;

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
        starCount = getResources().getStringArray(R.array.evaluation_description).length;
    }

    public void setSelectedStarCount(int count) {
        selectedStarCount = Math.max(0, Math.min(count, starCount));
        invalidate();
    }

    public int getSelectedStarCount() {
        return selectedStarCount;
    }

    public void setOnStarListener(OnStarListener onStarListener) {
        this.onStarListener = onStarListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32 dp per star across and 32 dp high; resolveSize lets an exact or smaller
        // parent spec win.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * starCount, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) starCount;
        float outer = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < starCount; i++) {
            path.reset();
            for (int p = 0; p < 10; p++) {
                // Ten points 36 degrees apart, starting straight up. Even points sit on the outer
                // radius and odd ones at 40% of it, which gives five tips.
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float r = p % 2 == 0 ? outer : outer * 0.4f;
                float x = cell * (i + 0.5f) + (float) (r * Math.cos(angle));
                float y = getHeight() / 2f + (float) (r * Math.sin(angle));
                if (p == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setColor(getResources().getColor(i < selectedStarCount ? R.color.orange : R.color.hint));
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        // With 5 stars on 500 px each cell is 100 px, so x = 230 gives ceil(2.3) = 3 stars. An x
        // at or left of 0 clamps to 0, and one past the width clamps to 5.
        int count = (int) Math.ceil(event.getX() / (getWidth() / (float) starCount));
        count = Math.max(0, Math.min(count, starCount));
        if (count != selectedStarCount) {
            setSelectedStarCount(count);
            if (onStarListener != null) {
                onStarListener.selected(count);
            }
        }
        // Consuming the event keeps the later moves of the same gesture coming here.
        return true;
    }
}
