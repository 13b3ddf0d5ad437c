/*
 * Shows the tall help_guide image by cutting it into horizontal strips at most 4096 pixels high
 * with BitmapRegionDecoder. Each strip goes into its own full-width ImageView, stacked vertically.
 * The decoding happens once, inside the constructor.
 */
package com.ixdenex.tourtalkc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdenex.tourtalkc.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 长图显示加载
 */
public class LongImageView extends LinearLayout {


    public LongImageView(Context context) {
        super(context);
        init();
    }

    public LongImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        Rect mRect = new Rect();
        Bitmap bm;
        try {

            InputStream in = getResources().openRawResource(R.drawable.help_guide);
            BitmapRegionDecoder mDecoder = BitmapRegionDecoder.newInstance(in, true);
            in.close();
            BitmapFactory.Options opts = new BitmapFactory.Options();  //生成图片的一些参数
            int imgWidth = mDecoder.getWidth();
            int imgHeight = mDecoder.getHeight();  //获取图片的宽高信息
            // For a 10000-pixel-tall image, cout = 2 full strips (rows 0–4096 and 4096–8192) and
            // last = 1808 (rows 8192–10000). A height that is an exact multiple of 4096 gets no
            // remainder strip.
            int cout = imgHeight / 4096;
            int last = imgHeight % 4096;
            for (int i = 1; i <= cout; i++) {
                mRect.set(0, (i - 1) * 4096, imgWidth, i * 4096);
                bm = mDecoder.decodeRegion(mRect, opts);   //调用mDecoder的decodeRegion()生成记录过的图片
                addImg(bm);
            }
            if (last > 0) {
                mRect.set(0, cout * 4096, imgWidth, cout * 4096 + last);
                bm = mDecoder.decodeRegion(mRect, opts);     //调用mDecoder的decodeRegion()生成记录过的图片
                addImg(bm);
            }
            // Releases the decoder after the last strip; bitmaps already decoded stay in their
            // ImageViews. An IOException stops the work and leaves whatever strips were already
            // added.
            mDecoder.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addImg(Bitmap bm) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        imageView.setAdjustViewBounds(true);
        // Full width with wrapped height and adjustViewBounds, so each view's height follows its
        // bitmap's aspect ratio.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
