/*
 * Reads the item count from ViewFlow.getViewsCount (its mSideBuffer), sizes itself to one cell per
 * item, and repaints when ViewFlow reports a switch. It draws nothing until a ViewFlow with a
 * count is attached.
 */
package com.ixdenex.tourtalkc.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per real item of the ViewFlow; the current one is filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    private int current;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp. Each circle gets a cell four radii wide: its diameter plus one radius
        // of gap on either side.
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 3);
    }

    private int getCount() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        // Maps a looping position onto the real items; for example, position 7 with 3 items fills
        // circle 1.
        current = getCount() == 0 ? 0 : position % getCount();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // ViewFlow switches without scrolling; the current item comes from onSwitched.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a density of 2 the radius is 8px, so 3 items need 96px of width and 32px of height
        // before padding.
        int width = (int) (getCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // Centers the row by placing the first circle's center half a cell in from the row's left
        // edge.
        float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
