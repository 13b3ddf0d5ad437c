package com.ixdenex.tourtalkc.serve;

import android.text.util.Linkify;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * Customer-service contacts.
 */
public class Serve {

    /**
     * Shows the Facebook page address as a tappable link.
     */
    public static void serveFb(TextView textView) {
        textView.setText(R.string.serve_fb);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }
}
