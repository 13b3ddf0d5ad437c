/*
 * An ImageView that hands each drawable it is given to an OnImageChangeViewListener instead of
 * displaying it.
 */
package com.ixdenex.tourtalkc.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageChangeView extends ImageView{
    public OnImageChangeViewListener changeViewListener;
    public ImageChangeView(Context context) {
        super(context);
    }
    public ImageChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super.setImageDrawable is not called, so the view keeps its current image; with no
        // listener set, the drawable is simply dropped.
        if(changeViewListener != null){
            changeViewListener.change(drawable);
        }
    }

    public interface OnImageChangeViewListener{
        abstract void change(Drawable drawable);
    }
    public void setOnImageChangeViewListener(OnImageChangeViewListener viewListener){
        this.changeViewListener = viewListener;
    }
}
