/*
 * Base class for screens that buy a package, with an optional coupon, through a chosen payment
 * channel. pay checks its inputs first. For the "stripe" channel with no token it opens
 * StripeActivity, and onActivityResult then calls pay again with the returned token, using the
 * package, coupon and pay type saved in fields. In every other case pay posts "/customer/buy."
 * with the discounted amount, and the reply either completes the purchase directly, opens
 * EposActivity, or passes the returned charge to the com.pingplusplus PaymentActivity. Each
 * successful route ends in paySuccess, which is public and can be overridden.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.ModelCoupon;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.PayType;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.pingplusplus.android.PaymentActivity;

import io.agora.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePayActivity extends BaseActivity {
    /**
     * These three request codes let onActivityResult tell apart the payment screen, the token
     * screen and the EposActivity screen.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_NORMAL_PAYMENT = 101;
    private static final int REQUEST_CODE_GTSH = 102;
    /**
     * Created in onCreate with pattern "0.00", so 12.5 is formatted as "12.50". pay and getPrice
     * depend on it, so neither may be called before onCreate.
     */
    protected DecimalFormat df = null;
    private PayType payType = null;

    /**
     * Stored by pay so that the second pay call, made after the token screen returns, can reuse
     * the same package and coupon.
     */
    private ModelCoupon seletedCoupon;
    private ModelPackage seletedPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        df = new DecimalFormat("0.00");
    }

    protected void pay(PayType payType, ModelPackage mPackage, ModelCoupon coupon) {
        pay(payType, null, mPackage, coupon);
    }

    /**
     * Checks run in this order: a null package shows a toast, a null pay type shows a toast, and
     * "stripe" with a null or empty token opens the token screen. Only a call that passes all
     * three sends the buy request.
     */
    protected void pay(PayType payType, String token, ModelPackage mPackage, ModelCoupon coupon) {
        seletedCoupon = coupon;
        seletedPackage = mPackage;
        this.payType = payType;

        if (mPackage == null) {
            ToastUtil.showMessage(this, "package is empty");
        } else if (payType == null) {
            ToastUtil.showMessage(this, R.string.pay_choose_pay_type);
        } else if (payType.getType().equals("stripe") && TextUtils.isEmpty(token)) {
            Intent intent = new Intent(this, StripeActivity.class);
            intent.putExtra("subtitle", mPackage.title);
            startActivityForResult(intent, REQUEST_CODE_NORMAL_PAYMENT);
        } else {
            String couponId = "";
            if (coupon != null) {
                // If the coupon's currency does not match the package, the method stops before any
                // request is sent.
                if (!mPackage.verifyCurrency(coupon)) {
                    ToastUtil.showMessage(this, R.string.pay_currency_error);
                    return;
                }
                couponId = coupon.ccId;
            }
            // For example, a package money of 100 with a coupon that calculates 15 gives 85.0,
            // which is sent as "85.00".
            final double price = getPayPrice(mPackage, coupon);
            String money = df.format(price);
            showDialog();
            http.onHttp(0, "/customer/buy.", new OnHttpListener() {
                @Override
                public void httpDone(int httpId, String result) {
                    if (httpId == 0) {
                        // For stripe the token was already sent with the buy request, so a
                        // successful reply is treated as a completed payment.
                        if (payType.getType().equals("stripe")) {
                            paySuccess();
                            dismissDialog();
                        } else if (payType.getType().equals("cathaybk")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The price is cast to int, which drops the fraction, so 85.75 is
                                // passed as 85.
                                EposActivity.startIntent(BasePayActivity.this, REQUEST_CODE_GTSH,
                                        jsonObject.getString("data"), (int) price);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The progress dialog is closed after 2000 ms instead of right away,
                            // and this happens whether or not EposActivity was started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                }
                            }, 2000);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Intent intent = new Intent(BasePayActivity.this, PaymentActivity.class);
                                // The charge JSON from "data" is passed under the extra key that
                                // the com.pingplusplus PaymentActivity reads.
                                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
                                        jsonObject.getString("data"));
                                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        dismissDialog();
                    }
                }

                @Override
                public void dataError(int httpId, String errorStr, String result) {
                    // BasePayActivity.super calls BaseActivity's version directly, which skips
                    // this class's dataError override and any subclass override.
                    BasePayActivity.super.dataError(httpId, errorStr, result);
                }

                @Override
                public void httpError(int httpId) {
                    BasePayActivity.super.httpError(httpId);
                }
            }, "openId", User.getInstance().openId,
                    "type", "2",
                    "object", mPackage.packageId,
                    "amount", money,
                    "currency", seletedPackage.currency,
                    "channel", payType.getType(),
                    "couponId", couponId,
                    "token", TextUtils.isEmpty(token) ? "" : token);
        }
    }

    /**
     * The coupon discount is applied only when verifyCurrency accepts the coupon, and is zero
     * otherwise. The subtraction goes through BigDecimal built from decimal strings, so 0.3 minus
     * 0.1 gives 0.2, not 0.19999999999999998.
     */
    protected double getPayPrice(ModelPackage mPackage, ModelCoupon coupon) {
        double d = 0;
        if (mPackage.verifyCurrency(coupon)) {
            d = coupon.calculate(mPackage.money);
        }
        BigDecimal b1 = new BigDecimal(Double.toString(mPackage.money.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(d));
        return (b1.subtract(b2)).doubleValue();
    }

    protected String getPrice(ModelPackage mPackage, ModelCoupon coupon) {
        return df.format(getPayPrice(mPackage, coupon));
    }

    /**
     * Type 1 uses the pay_discount template and any other type uses pay_yuan. String.replace
     * substitutes preferentialPrice for every "*" in the chosen template.
     */
    public String getPreferentialText(int type, String preferentialPrice) {
        String discount;
        if (type == 1) {
            discount = getString(R.string.pay_discount).replace("*", "" + preferentialPrice);
        } else {
            discount = getString(R.string.pay_yuan).replace("*", "" + preferentialPrice);
        }
        return discount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK is ignored. On RESULT_OK, a pay_result of "success"
        // completes the purchase. Otherwise the error_msg value goes to
        // UtilsCommon.getStringByName, and the text it returns is shown only if it is non-empty.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    paySuccess();
                } else {
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    String msg = UtilsCommon.getStringByName(this, errorMsg);
                    if (!TextUtils.isEmpty(msg)) {
                        UtilsCommon.Toast(this, msg);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_NORMAL_PAYMENT) {
            // The token from StripeActivity sends this second pay call down the buy-request
            // branch.
            if (resultCode == Activity.RESULT_OK) {
                String token = data.getStringExtra("token");
                pay(payType, token, seletedPackage, seletedCoupon);
            }
        } else if (requestCode == REQUEST_CODE_GTSH) {
            if (resultCode == Activity.RESULT_OK) {
                paySuccess();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen loses the foreground, for example when a
        // payment screen opens on top.
        dismissDialog();
    }

    /**
     * Used for requests that name this activity as their listener. For id 0, stripe leads straight
     * to paySuccess and any other channel opens PaymentActivity. This method has no EposActivity
     * branch.
     */
    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        if (httpId == 0) {
            if (payType.getType().equals("stripe")) {
                paySuccess();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonObject.getString("data"));
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
    }

    public void paySuccess() {
        // Hands the change of state to the User singleton, passing this activity as context.
        User.getInstance().tryOutUserChangState(this);
    }
}
