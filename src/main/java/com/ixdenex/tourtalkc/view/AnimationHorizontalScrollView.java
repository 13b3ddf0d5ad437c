/*
 * HorizontalScrollView that exposes its horizontal scroll offset as the typed SCROLLX Property, so
 * an ObjectAnimator can animate scrolling. For example, ObjectAnimator.ofInt(view, SCROLLX, 0,
 * 500) moves the offset from 0 to 500 pixels.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.widget.HorizontalScrollView;

public class AnimationHorizontalScrollView extends HorizontalScrollView {

    /**
     * get and set call getScrollX and setScrollX directly, so the animator needs no reflective
     * lookup of a setter by name.
     */
    public static final Property<AnimationHorizontalScrollView, Integer> SCROLLX =
            new Property<AnimationHorizontalScrollView, Integer>(Integer.class, "scrollX") {
                @Override public Integer get(AnimationHorizontalScrollView object) {
                    return object.getScrollX();
                }

                @Override
                public void set(AnimationHorizontalScrollView object, Integer value) {
                    object.setScrollX(value);
                }
            };

    public AnimationHorizontalScrollView(Context context) {
        super(context);
    }

    public AnimationHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
