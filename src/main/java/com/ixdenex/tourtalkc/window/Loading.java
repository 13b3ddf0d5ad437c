/*
 * A modal loading dialog that neither back nor an outside tap can cancel. Its dots animation is
 * started when the dialog is shown and stopped when it is dismissed.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.view.DotsTextView;

public class Loading extends Dialog {
    private DotsTextView dotsTextView;

    public Loading(Context context) {
        super(context, R.style.loading_dialog);
        // The content fills the window width and wraps its height; the size of the window itself
        // comes from the dialog style.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.loading, null), layoutParams);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        dotsTextView = (DotsTextView) findViewById(R.id.dots);
        // The isPlaying checks keep start and stop from running twice when show or dismiss
        // repeats.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dotsTextView.isPlaying()) {
                    dotsTextView.stop();
                }
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!dotsTextView.isPlaying()) {
                    dotsTextView.start();
                }
            }
        });
    }
}
