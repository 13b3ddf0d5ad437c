/*
 * Builds a title bar by inflating the title_view layout into this LinearLayout and then applying
 * the custom TV_ attributes from XML. Each attribute either sets a text, replaces the spare button
 * image, or shows or hides the back button, spare button, other text or shadow. Every constructor
 * ends in the three-argument one, so the back button is always wired to call onBackPressed on the
 * hosting Activity. The other text can later be shown and given a click handler through the two
 * public methods.
 */
package com.ixdenex.tourtalkc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * 标题栏
 */

public class TitleView extends LinearLayout {
    private View rootView;

    /**
     * Reads the attributes of R.styleable.TextView.
     */
    public TitleView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with a null parent means the layout_ attributes on the title_view root are not
        // applied, and addView gives the root this layout's default parameters instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.title_view, null);
        addView(rootView);

        // getIndexCount and getIndex walk only the attributes that carry a value, so any attribute
        // left out of the XML keeps what the inflated layout already set.
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TextView, defStyle, 0);
        int indexCount = typedArray.getIndexCount();
        for (int j = 0; j < indexCount; j++) {
            int attr = typedArray.getIndex(j);

            switch (attr) {
                case R.styleable.TextView_TV_OTHER://  if enable  other
                    View otherView = rootView.findViewById(R.id.text_other);
                    // A false value uses INVISIBLE, so the hidden text still takes up its space
                    // and the title stays where it is.
                    otherView.setVisibility(typedArray.getBoolean(attr, false) ? View.VISIBLE : View.INVISIBLE);

                    break;

                case R.styleable.TextView_TV_SPARE_IMG://spare image
                    int drawId = typedArray.getResourceId(attr, 0);
                    // A resource id of 0 means no drawable was supplied, so the image from the
                    // layout is kept.
                    if (drawId != 0) {
                        ImageView spareImg = (ImageView) rootView.findViewById(R.id.btn_spare);
                        spareImg.setImageResource(drawId);
                    }

                    break;

                case R.styleable.TextView_TV_OTHER_TEXT://other text
                    ((TextView) rootView.findViewById(R.id.text_other)).setText(typedArray.getString(attr));
                    break;
                case R.styleable.TextView_TV_SPARE://if enable spare

                    View spareView = rootView.findViewById(R.id.btn_spare);
                    spareView.setVisibility(typedArray.getBoolean(attr, false) ? View.VISIBLE : View.INVISIBLE);
                    break;

                case R.styleable.TextView_TV_BACK://if enable back
                    View backView = rootView.findViewById(R.id.btn_back);
                    backView.setVisibility(typedArray.getBoolean(attr, false) ? View.VISIBLE : View.INVISIBLE);

                    break;

                case R.styleable.TextView_TV_TITLE://title text
                    ((TextView) rootView.findViewById(R.id.text_title)).setText(typedArray.getString(attr));
                    break;
                case R.styleable.TextView_TV_SHADOW://if enable shadow
                    View shadowView = rootView.findViewById(R.id.title_shadow);
                    // Unlike the other switches, a false shadow value uses GONE, so the hidden
                    // shadow takes no space.
                    shadowView.setVisibility(typedArray.getBoolean(attr, false) ? View.VISIBLE : View.GONE);
                    break;

            }
        }
        // The TypedArray goes back to the pool here, so nothing may read from it after this line.
        typedArray.recycle();
        View backView = rootView.findViewById(R.id.btn_back);
        // The cast needs the view's context to be an Activity; with any other context type, the
        // click throws ClassCastException.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).onBackPressed();
            }
        });
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Title view.
     *
     * @param context the context
     */
    public TitleView(Context context) {
        this(context, null);
    }

    public void setOtherVisible(int visibility) {
        rootView.findViewById(R.id.text_other).setVisibility(visibility);
    }

    public void setOtherBtnClick(OnClickListener onClickListener) {
        rootView.findViewById(R.id.text_other).setOnClickListener(onClickListener);
    }
}
