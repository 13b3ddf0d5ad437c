package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixdenex.tourtalkc.activity.PackageActivity;
import com.ixdenex.tourtalkc.activity.PackageBuyActivity;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.window.BottomPayActivity;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: packages, payment, coupons, redeem codes, bills and share. */
public class MoneyTest extends AppTest {

    @After
    public void unpaid() {
        PaymentActivity.paid = false;
    }

    @Test
    public void buyAPackageWithACouponThroughAlipay() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.main_labe5));
        click(main.findViewById(R.id.mine_buy_package));
        final PackageBuyActivity shop = (PackageBuyActivity) next(main);
        click(shop.findViewById(R.id.curreny_cn));
        final ListView list = (ListView) shop.findViewById(R.id.lv_package_buy);
        waitFor(() -> list.getAdapter().getCount() == 3);
        System.out.println("children " + list.getChildCount()+" h "+list.getHeight());
        System.out.println(text(shop.getWindow().getDecorView()));
        click(list.getChildAt(0).findViewById(R.id.bt_package_buy));
        final BottomPayActivity pay = (BottomPayActivity) next(shop);
        waitFor(() -> text(pay.findViewById(R.id.tv_coupon)).contains("1 coupons"));
        System.out.println(text(pay.getWindow().getDecorView()));
        click(pay.findViewById(R.id.rl_pay_coupon));
        ListView coupons = (ListView) pay.findViewById(R.id.lv_coupon);
        System.out.println(coupons.getChildCount());
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        click(pay.findViewById(R.id.rl_pay_type));
        click(pay.findViewById(R.id.tv_ali_pay));
        System.out.println(text(pay.getWindow().getDecorView()));
        click(pay.findViewById(R.id.bt_package_buy));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent charge = shadowOf(pay).peekNextStartedActivity();
        System.out.println(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        PaymentActivity.paid = true;
        assertTrue(server.completePayment(new JSONObject(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getString("id")));
        returnResult(pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(text(dialog.getWindow().getDecorView()));
    }

    /** Starts what {@code from} started for a result and hands that result back, as the system would. */
    private static Activity returnResult(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        Activity child = next(from);
        shadowOf(from).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
