// Stand-in for Ping++'s PaymentActivity: billing is not reachable, so every charge answers unpaid at once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    /** Only tests may set this; then a charge answers "success". */
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        Intent result = new Intent();
        boolean success = paid && charge != null;
        result.putExtra("pay_result", success ? "success" : "fail");
        result.putExtra("error_msg", success ? "" : "channel_returns_fail");
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
