/*
 * Feeds ViewFlow with ImageViews that the image loader fills from imageUrls, and each view reports
 * its URL index to the click listener. setInfiniteLoop returns the adapter so it can be chained
 * after the constructor.
 */
package com.ixdenex.tourtalkc.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner images by URL. With the infinite loop on, positions repeat the list endlessly; clicks
 * report the index into the URL list.
 */
public class ImagePagerAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void click(int currentItem);
    }

    private final Context context;
    private final List<String> imageUrls;
    private final ImageView.ScaleType scaleType;
    private final DisplayImageOptions options;
    private boolean isInfiniteLoop;
    private OnItemClickListener onItemClickListener;

    public ImagePagerAdapter(Context context, List<String> imageUrls, ImageView.ScaleType scaleType, DisplayImageOptions options) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.scaleType = scaleType;
        this.options = options;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // An empty list gives a count of 0 even with the loop on, so no view is requested and the
        // modulo below never divides by zero.
        return isInfiniteLoop && !imageUrls.isEmpty() ? Integer.MAX_VALUE : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // The position folds onto the list; for example, position 5 with 3 URLs gives URL 2.
        return imageUrls.get(position % imageUrls.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps its scale type and size; only its click listener and image change.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(scaleType);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final int index = position % imageUrls.size();
        // A new listener is set on each bind, so a click reports the index of the image now shown
        // rather than the one the view showed before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.click(index);
                }
            }
        });
        ImageLoader.getInstance().displayImage(imageUrls.get(index), imageView, options);
        return imageView;
    }
}
