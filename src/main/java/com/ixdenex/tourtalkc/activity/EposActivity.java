package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * Stand-in for the Cathay card-payment screen: its gateway can't be reached here, so it only says
 * that the payment could not be completed and returns RESULT_CANCELED (unpaid).
 */
public class EposActivity extends Activity {

    public static void startIntent(Activity from, int requestCode, String data, int price) {
        from.startActivityForResult(new Intent(from, EposActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.epos_unpaid);
        setContentView(textView);
        setResult(RESULT_CANCELED);
    }
}
