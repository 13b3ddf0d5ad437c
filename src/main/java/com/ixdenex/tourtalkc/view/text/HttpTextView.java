/*
 * Sets text and turns the web addresses in it into tappable links.
 */
package com.ixdenex.tourtalkc.view.text;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose web addresses open when tapped.
 */
public class HttpTextView extends TextView {

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlText(String text) {
        setText(text);
        // Runs after setText because it spans only the text already set.
        Linkify.addLinks(this, Linkify.WEB_URLS);
    }
}
