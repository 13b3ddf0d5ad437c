// Stand-in for NumberPickerView: a small picker showing the picked value and its neighbours; drag or tap to change it.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NumberPickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private String[] values = new String[0];
    private Bitmap[] icons;
    private int value;
    private float downY;
    private OnValueChangeListenerRelativeToRaw listener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows new values (icons may be null) and picks the first. */
    public void refreshByNewDisplayedValues(String[] display, Bitmap[] icons) {
        values = display;
        this.icons = icons;
        value = 0;
        invalidate();
    }

    public void setValue(int index) {
        value = index;
        invalidate();
    }

    public void setOnValueChangedListenerRelativeToRaw(OnValueChangeListenerRelativeToRaw listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        for (int i = -1; i <= 1; i++) {
            int index = value + i;
            if (index < 0 || index >= values.length) {
                continue;
            }
            float cy = getHeight() / 2f + i * rowHeight;
            paint.setAlpha(i == 0 ? 255 : 100);
            canvas.drawText(values[index], cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            if (icons != null && icons[index] != null) {
                Bitmap icon = icons[index];
                canvas.drawBitmap(icon, cx - paint.measureText(values[index]) / 2 - icon.getWidth() - rowHeight / 4f,
                        cy - icon.getHeight() / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            int steps;
            if (Math.abs(dy) < rowHeight / 2f) {
                // A tap on the row above or below picks that row.
                float fromCentre = event.getY() - getHeight() / 2f;
                steps = fromCentre < -rowHeight / 2f ? -1 : fromCentre > rowHeight / 2f ? 1 : 0;
            } else {
                steps = -Math.round(dy / rowHeight);
            }
            // On release the stub jumps straight to the new row, while the library's picker
            // scrolls there with an animation.
            pick(value + steps);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(int index) {
        index = Math.max(0, Math.min(index, values.length - 1));
        if (index != value && values.length > 0) {
            int old = value;
            value = index;
            invalidate();
            if (listener != null) {
                listener.onValueChangeRelativeToRaw(this, old, index, values);
            }
        }
    }

    public interface OnValueChangeListenerRelativeToRaw {
        void onValueChangeRelativeToRaw(NumberPickerView picker, int oldPickedIndex, int newPickedIndex, String[] displayedValues);
    }
}
