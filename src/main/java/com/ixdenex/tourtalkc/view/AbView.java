/*
 * RelativeLayout that shows the china drawable on a red background, sized to the full screen width
 * and half the screen height. Only the 1- and 2-argument constructors set that size and add the
 * image; the 3-argument constructor alone leaves width and height at 0.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.ScreenUtils;

public class AbView extends RelativeLayout {

    private int height;
    private int width;

    public AbView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor passes through here too, so both code creation and XML
     * inflation get the image and the size.
     */
    public AbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.height = ScreenUtils.getScreenHeight(getContext()) / 2;
        this.width = ScreenUtils.getScreenWidth(getContext());
        Log.d("pp", width + "--");
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.china);
        addView(imageView);

        setBackgroundColor(Color.RED);
    }

    public AbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize caps the wanted size by the parent's spec. With a 1920-pixel-tall screen the
        // wanted height is 960, and under an AT_MOST 800 spec it becomes 800; the result is then
        // passed as EXACTLY.
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
    }
}
