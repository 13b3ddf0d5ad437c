/*
 * Pays for either a gold top-up or a package, chosen by the type extra. The screen finishes at
 * once when that extra or the data it needs is missing. onCreate fills initialPrice and currency,
 * and the button shows the price after any coupon amount held in preferentialPrice. pay posts the
 * order to the server as request 0. For stripe it first fetches a token from StripeActivity and
 * re-enters pay; for other channels the charge returned in httpDone is handed to the Ping++
 * PaymentActivity. Results from the three started activities meet in onActivityResult, and a
 * success updates the user and shows a dialog that closes the screen.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.pay.PayTypeView;
import com.ixdenex.tourtalkc.window.Prompt;
import com.ixdenex.tourtalkc.window.PromptInstruction;
import com.pingplusplus.android.PaymentActivity;

import io.agora.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    /**
     * These request codes tell apart the Ping++ payment, the Stripe token page and the coupon
     * picker in onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_NORMAL_PAYMENT = 101;
    private static final int REQUEST_CODE_COUPON = 102;
    private TextView btnPay;

    private double initialPrice;// 原价
    /**
     * Amount the chosen coupon takes off initialPrice; it stays zero until a coupon is accepted.
     */
    private double preferentialPrice;
    private DecimalFormat df = null;
    private String payDescription;
    /**
     * Gold amount for a gold purchase, sent as the order object when buyType is 1.
     */
    private int buyGoldCount;
    private String currency;

    private PayTypeView payTypeView;
    /**
     * 1 for gold and 2 for package; paySuccess and showResultDialog branch on it.
     */
    private int buyType;
    private int year;
    /**
     * Held 1-based, unlike Calendar and DatePicker, which use 0 for January.
     */
    private int month;
    private int day;
    private TextView textSeletedDate;
    /**
     * Stays empty when no coupon was picked and is sent as is with the order.
     */
    private String couponId = "";//代金券ID
    private String packageid;
    private String packageInstruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_package_gold);

        // This must run first, because setPatBtn below uses btnPay and df, which init creates.
        init();

        String type = getIntent().getStringExtra("type");
        if(TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        if(type.equals("gold")){
            ((TextView)findViewById(R.id.text_title)).setText(R.string.pay_buy_gold);

            findViewById(R.id.layout_package).setVisibility(View.GONE);
            findViewById(R.id.layout_coupon).setVisibility(View.GONE);
            findViewById(R.id.layout_choose_date).setVisibility(View.GONE);
            findViewById(R.id.buy_instruction).setVisibility(View.GONE);

            // The description replaces the * placeholder with the count, so 500 puts 500 into the
            // pay_buy_gold_count text.
            buyGoldCount = getIntent().getIntExtra("goldCount",0);
            payDescription = getString(R.string.pay_buy_gold_count).replace("*", buyGoldCount + "");
            ((TextView)findViewById(R.id.gold_count)).setText(payDescription);
            currency = getIntent().getStringExtra("currency");
            initialPrice = getIntent().getDoubleExtra("payPrice",0);
            // A zero price or a missing currency leaves nothing to charge, so the screen closes.
            if(initialPrice==0 || TextUtils.isEmpty(currency)) {
                finish();
                return;
            }
            buyType = 1;
        }else if(type.equals("package")){
            findViewById(R.id.gold_count).setVisibility(View.GONE);
            findViewById(R.id.gold_instruction).setVisibility(View.GONE);

            String modelJson = getIntent().getStringExtra("model");
            ModelPackage modelPackage = JSON.parseObject(modelJson,ModelPackage.class);
            if(modelPackage==null || TextUtils.isEmpty(modelPackage.currency) ||TextUtils.isEmpty(modelPackage.packageId)) {
                finish();
                return;
            }
            packageInstruction = modelPackage.text;
            packageid = modelPackage.packageId;
            payDescription = modelPackage.title;
            currency = modelPackage.currency;
            // The title is stored on this activity's own intent so pay can forward it to
            // StripeActivity as subtitle.
            getIntent().putExtra("subtitle",modelPackage.title);
            ((TextView)findViewById(R.id.tv_package_title)).setText(modelPackage.title);
            ((TextView)findViewById(R.id.tv_package_subtitle)).setText("[" + modelPackage.subtitle +"]");
            initialPrice = modelPackage.money;
            buyType = 2;
        }

        // Both branches set currency before this point, which setPatBtn needs because it switches
        // on it.
        setPatBtn(initialPrice);
        textSeletedDate = (TextView) findViewById(R.id.pay_seleted_date);
        payTypeView = (PayTypeView) findViewById(R.id.pay_paytype);
        findViewById(R.id.pay_choose_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayActivity.this.showDatePicker();
            }
        });

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // The use date defaults to today.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        setDate();

        // Only currencies other than cny, ignoring case, call setSelectEnable with alipay; for cny
        // the pay type view is left as it is.
        if (!currency.toLowerCase().equals("cny"))
            payTypeView.setSelectEnable("alipay");

        getCouponCount();
        findViewById(R.id.buy_instruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PromptInstruction(PayActivity.this).show(packageInstruction);
            }
        });
        findViewById(R.id.gold_instruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PromptInstruction(PayActivity.this).show(
                        getIntent().getStringExtra("goldInstruction"));
            }
        });
    }
    /**
     * Request id 1 uses its own listener, so its reply never reaches this activity's httpDone. The
     * number of entries in the data array, requested with state 1, replaces the * in pay_coupon.
     * Parse errors and failures leave the text unchanged.
     */
    private void getCouponCount() {
        http.onHttp(1, "/coupon/getMyCoupon.", new OnHttpListener() {
            @Override
            public void httpDone(int httpId, String result) {
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                    ((TextView)findViewById(R.id.topup_coupon_count)).
                            setText(getString(R.string.pay_coupon).replace("*", jsonArray.length() + ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpError(int httpId) {

            }

            @Override
            public void dataError(int httpId, String errorStr, String result) {

            }

        },
                "state", "1",
                "openId", User.getInstance().openId);
    }

    /**---------------------------------------------------------------*/
    // 选择日期
    public void showDatePicker() {
        // The picker takes a 0-based month, hence month - 1, and onDateSet adds 1 back before
        // storing it.
        new DatePickerDialog(this, android.R.style.Theme_Material_Dialog_NoActionBar,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m,
                                          int d) {
                        year = y;
                        month = m + 1;
                        day = d;
                        setDate();
                    }
                }, year, month - 1, day).show();
    }

    /**
     * Pads month and day to two digits for display, so month 3 and day 7 show as 03 and 07.
     */
    private void setDate() {
        textSeletedDate.setText(new StringBuilder().append(year).append("-")
                .append(month < 10 ? "0" + month : month).append("-")
                .append(day < 10 ? "0" + day : day));
    }

    /**
     * 点击优惠券
     *
     * @param view
     */
    public void clickCoupon(View view) {
        // The canChoose extra lets the coupon list return a selection, which arrives under
        // REQUEST_CODE_COUPON.
        startActivityForResult(new Intent(this, CouponActivity.class)
                .putExtra("canChoose", true), REQUEST_CODE_COUPON);
    }


    /**
     * Picks the currency sign (¥ by default, NT$ for TWD, $ for USD) and puts it with the amount
     * into the pay_money text. The format ###.00 prints no digit before the point for values below
     * 1, so a 0 is prefixed: 0.5 becomes 0.50, and 12.5 in USD gives $12.50. A zero amount shows
     * pay_now instead.
     */
    private void setPatBtn(double pay) {
        String gold = "¥";
        switch (currency) {
            case "TWD":
                gold = "NT$";//台币
                break;
            case "USD":
                gold = "$";
        }

        String string = getString(R.string.pay_money);
        if (pay == 0){
            btnPay.setText(R.string.pay_now);
        }else
            btnPay.setText(string.replace("*", gold + (pay < 1 ? "0" : "")+df.format(pay)));
    }

    private void init() {
        // Gives two fixed decimals, used both for the button text and for the amount sent with the
        // order.
        df = new DecimalFormat("###.00");
        btnPay = (TextView) findViewById(R.id.topup_btn_pay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay(null);
            }
        });
    }

    // token 为 Stripe 页面返回的支付凭证，其他支付方式为 null
    private void pay(String token) {
        // Nothing is sent unless the price after the coupon is positive and a pay type has been
        // chosen.
        final double price = getPayPrice();
        if(price <= 0) {
            ToastUtil.showMessage(this,R.string.pay_money_error);
            return;
        }
        if(TextUtils.isEmpty(payTypeView.getSelectedPayType())) {
            ToastUtil.showMessage(this,R.string.pay_choose_pay_type);
            return;
        }
        // Stripe 需先跳转获取 token，返回后再次调用 pay
        if (payTypeView.getSelectedPayType().equals("stripe") && TextUtils.isEmpty(token)) {
            // Stripe needs a token first. StripeActivity is started, and its token comes back
            // through onActivityResult, which calls pay again with it, so this branch is skipped
            // the second time.
            Intent intent = new Intent(this, StripeActivity.class);
            intent.putExtra("subtitle", getIntent().getStringExtra("subtitle"));
            startActivityForResult(intent, REQUEST_CODE_NORMAL_PAYMENT);
            return;
        }

        // TWD amounts are sent as whole numbers, dropping any fraction, so 99.9 gives 99. Other
        // currencies are sent with two decimals and the same leading-zero rule as the button.
        String gold;
        if ("TWD".equals(currency))//TWD 是新台币的 tag
            gold = (int) getPayPrice() + "";
        else
            gold = (price < 1 ? "0" : "")+df.format(price);

        // The order reply comes to httpDone with id 0. useDate is sent without zero padding,
        // unlike the displayed date, so month 3 and day 7 give -3-7.
        showDialog();
        //上传服务器创建订单
        http.onHttp(0, "/customer/buy.",
                        PayActivity.this,
                "openId", User.getInstance().openId,
                "type", buyType + "",
                "object", buyType==1?buyGoldCount + "" : packageid,
                "amount", gold,
                "currency", currency,
                "channel", payTypeView.getSelectedPayType(),
                "couponId", couponId,
                "useDate", year + "-" + month + "-" + day,
                        "token", TextUtils.isEmpty(token)?"":token);
    }

    /**-------------------------活动返回--------------------------------*/
    /**
     * onActivityResult()中使用String resultStr = data.getExtras().getString("pay_result");
     * 注意这里的  data.getExtras().getString("pay_result")
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only a RESULT_OK return is read. A pay_result of success counts as paid. Otherwise
            // error_msg is looked up as a string resource name, and its text is toasted only when
            // such a string exists.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    paySuccess();
                } else {
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extra = data.getExtras().getString("extra_msg");
                    String s = UtilsCommon.getStringByName(this, errorMsg);
                    if(!TextUtils.isEmpty(s))
                        UtilsCommon.Toast(this, s);
                }
            }
        }
        //跳转Stripe
        else if (requestCode == REQUEST_CODE_NORMAL_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Re-enters pay with the token, so the order request is now sent and carries it.
                String token = data.getStringExtra("token");
                //返回token
                pay(token);
            }
        }
        //跳转优惠券页面处理
        else if (requestCode == REQUEST_CODE_COUPON && resultCode == Activity.RESULT_OK) {
            // Type 1 is a discount and type 2 a fixed amount. Any other type, an empty id or a
            // zero value is ignored. A fixed amount must be in the same currency as this purchase,
            // compared case-sensitively.
            couponId = data.getStringExtra("ccId");
            int type = data.getIntExtra("type", 0);
            double value = data.getDoubleExtra("value", 0);
            if (!TextUtils.isEmpty(couponId) && (type == 1 || type == 2) && value != 0.0) {
                String currency = data.getStringExtra("currency");
                if (type == 2 && !this.currency.equals(currency)) {
                    ToastUtil.showMessage(this, R.string.pay_currency_error);
                } else {
                    // A type 1 value is shown as entered, then divided by 10 to become the share
                    // still paid.
                    if (type == 1) {
                        ((TextView)findViewById(R.id.topup_coupon_count)).
                                setText(getString(R.string.pay_discount).replace("*", value + ""));
                        value = value / 10;
                    } else {
                        ((TextView)findViewById(R.id.topup_coupon_count)).
                                setText(getString(R.string.pay_yuan).replace("*", value + ""));
                    }
                    // The discount becomes the amount taken off. For example, value 8 becomes 0.8,
                    // and a price of 100 gets 100 * (1 - 0.8), about 20 off, leaving 80 to pay. A
                    // type 2 value is taken off directly.
                    if (type == 1)
                        value = initialPrice * (1 - value);
                    preferentialPrice = value;
                    setPatBtn(getPayPrice());
                }
            }
        }
    }

    /**
     * The price left after the coupon can reach zero or below, which pay rejects.
     */
    private double getPayPrice() {
        return sub(initialPrice, preferentialPrice);
    }

    /**
     * Going through Double.toString and BigDecimal subtracts the decimal values as written, so 0.3
     * - 0.1 gives 0.2 rather than the plain double result 0.19999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**--------------------------键盘隐藏与显示------------------------------*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press outside the focused EditText the keyboard is hidden, and the event is still
        // dispatched as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            // Other actions take the usual route: the window first, then onTouchEvent if nothing
            // there consumed the event.
            return true;
        }
        return onTouchEvent(event);
    }
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true, and clears the focus, only when the focused view is an EditText and the
        // touch lies outside its window bounds. The strict comparisons make a touch exactly on the
        // edge count as outside.
        if (v != null && (v instanceof EditText)) {

            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                ((EditText) v).clearFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        // Only the order request, id 0, is handled, and the else pairs with the inner stripe
        // check. With Stripe the token already went with the order, so a success reply completes
        // the purchase. For other channels the reply's data is the charge passed to
        // PaymentActivity.
        if(httpId == 0)
            if (payTypeView.getSelectedPayType().equals("stripe"))
                paySuccess();
            else {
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
    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
    }
    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
    }

    /**
     * A gold purchase adds buyGoldCount to the user and saves it, while a package purchase calls
     * tryOutUserChangState.
     */
    private void paySuccess() {
        if(buyType == 1){
            User.getInstance().addGoldAndSave(buyGoldCount,this);
        }else if(buyType == 2) {
            User.getInstance().tryOutUserChangState(PayActivity.this);
        }
        showResultDialog();
    }

    private void showResultDialog() {
        final Prompt prompt = new Prompt(this);
        prompt.btnCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    prompt.dismiss();
                                                }
                                            }
        );
        // Confirming closes both the dialog and this activity; the cancel button is hidden below.
        prompt.btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prompt.dismiss();
                finish();
            }
        });
        prompt.btnCancel.setVisibility(View.GONE);
        if(buyType == 1){
            prompt.show(getString(R.string.pay_gold_success));
        }else if(buyType ==2)
            prompt.show(getString(R.string.pay_package_success));
    }
}
