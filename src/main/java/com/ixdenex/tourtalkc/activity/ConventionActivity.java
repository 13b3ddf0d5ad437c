/*
 * Displays the convention screen; onCreate only inflates its fixed layout.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixdenex.tourtalkc.R;

public class ConventionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convention);
    }


    private void webLoad() {
    }
}
