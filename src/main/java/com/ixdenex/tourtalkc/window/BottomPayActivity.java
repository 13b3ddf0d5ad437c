/*
 * Presents a package purchase as a sheet pinned to the bottom of the screen, with three steps laid
 * side by side in a horizontal scroller: a summary, a choice of payment method, and a choice of
 * coupon. The user cannot drag the scroller, so only animations move it. The summary step attaches
 * the second or third step as the scroller's second child and slides right. Picking an option or
 * tapping return slides back and detaches that child. Coupons are fetched while isGetData is false
 * and filtered by the package currency, and the chosen coupon changes the shown price.
 */
package com.ixdenex.tourtalkc.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.activity.BasePayActivity;
import com.ixdenex.tourtalkc.adapter.CouponAdapter2;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.ModelCoupon;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.PayType;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.ScreenUtils;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.AnimationHorizontalScrollView;
import com.ixdenex.tourtalkc.view.LoadInfoView;

import io.agora.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomPayActivity extends BasePayActivity {
    private TextView mTvPayType;
    private TextView mTvCoupon;
    private TextView mTvBuyTitle;
    private TextView mTvDes;
    private TextView tvPrice;
    private AnimationHorizontalScrollView mHsvWhole;
    private LinearLayout mLlWhole;
    private View cardPay;
    private View gtshPay;
    private View baoPay;
    private View mVFirstView;
    private View mVSecondView;
    private View mVThirdView;

    private PayType payType;
    private ModelCoupon modelCoupon;
    private ModelPackage modelPackage;
    private boolean isGetData;

    List<ModelCoupon> modelCouponList = new ArrayList<>();
    private CouponAdapter2 mCouponAdapter2;
    private LoadInfoView loadInfoView;
    /**
     * The callback is held statically because an Intent cannot carry it. start sets it, paySuccess
     * reads it, and onDestroy clears it.
     */
    private static PayResult payResult;

    public interface PayResult {
        void done(Object data);
    }

    public static void start(Context context, ModelPackage modelPackage, PayResult payResult) {
        Intent starter = new Intent(context, BottomPayActivity.class);
        starter.putExtra("data", modelPackage);
        context.startActivity(starter);
        BottomPayActivity.payResult = payResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payResult = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window sits at the bottom edge, so the steps rise from below rather than appearing
        // centred.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.popupwindow_package_buy_whole);
        modelPackage = (ModelPackage) getIntent().getSerializableExtra("data");
        // initView and show both dereference modelPackage, so a missing extra must finish the
        // sheet before either one runs.
        if (modelPackage == null) {
            finish();
        } else {
            initView(this);
            show(modelPackage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing zero for both animations removes the window transition when the sheet is paused
        // or closed.
        overridePendingTransition(0, 0);
    }

    private void initView(final Activity context) {
        mHsvWhole = (AnimationHorizontalScrollView) this.findViewById(R.id.hsv_whole);
        //不允许滑动
        mHsvWhole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLlWhole = (LinearLayout) this.findViewById(R.id.ll_whole);
        // Each step is one screen wide and three quarters of the screen high. On a 1080x1920
        // screen that is 1080 wide and 1920/4*3 = 480*3 = 1440 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) / 4 * 3);

        // Only the summary step is attached now. The other two steps are built once and attached
        // on demand by the summary rows.
        mVFirstView = initStepView(0, context);
        mLlWhole.addView(mVFirstView, params);
        mVSecondView = initStepView(1, context);
        mVThirdView = initStepView(2, context);
    }

    private View initStepView(int step, final Context context) {
        View view = null;
        switch (step) {
            case 0:
                view = initFirst(context);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.popupwindow_package_buy_step2, null);
                // Each button carries its PayType as a tag, so one shared listener serves all
                // three. Both card entries use the same card label.
                baoPay = view.findViewById(R.id.tv_ali_pay);
                baoPay.setTag(new PayType("alipay", context.getResources().getString(R.string.topup_ali_pay)));
                cardPay = view.findViewById(R.id.tv_bank);
                cardPay.setTag(new PayType("stripe", context.getResources().getString(R.string.topup_card)));
                gtshPay = view.findViewById(R.id.gtsh_bank);
                gtshPay.setTag(new PayType("cathaybk", context.getResources().getString(R.string.topup_card)));

                View.OnClickListener payTypeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayType type = (PayType) v.getTag();
                        // Support is checked against the package currency. An unsupported method
                        // only shows a toast and the user stays on this step.
                        if (type.isSurpport(modelPackage.currency)) {
                            // Clicks on this view are blocked for 220 ms, so a quick second tap
                            // cannot start another slide-back.
                            clickableDelay(v);
                            payType = type;
                            setPayType();
                            // Sliding back removes this step once the animation ends, which lets
                            // the summary row attach it again later.
                            setAnimation(true, context);
                        } else {
                            UtilsCommon.Toast(context, R.string.paytype_error);
                        }
                    }
                };
                view.findViewById(R.id.tv_ali_pay).setOnClickListener(payTypeListener);
                view.findViewById(R.id.tv_bank).setOnClickListener(payTypeListener);
                view.findViewById(R.id.gtsh_bank).setOnClickListener(payTypeListener);
                view.findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickableDelay(v);
                        setAnimation(true, context);
                    }
                });
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.popupwindow_package_buy_step3, null);
                loadInfoView = (LoadInfoView) view.findViewById(R.id.pop_coupon_loadinfo);
                loadInfoView.setProgressBarEnable(true);
                loadInfoView.setBackgroudColor(Color.WHITE);
                // This must follow the assignment of loadInfoView above. The retry button goes
                // through requrest, which fetches only when a failure has cleared isGetData.
                setResGetClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requrest();
                    }
                });

                final ListView listView = (ListView) view.findViewById(R.id.lv_coupon);
                mCouponAdapter2 = new CouponAdapter2(context, modelCouponList);
                listView.setAdapter(mCouponAdapter2);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list already holds only coupons in the package currency, so this
                        // check guards the same rule at selection time.
                        if (modelPackage.verifyCurrency(modelCouponList.get(position))) {
                            mCouponAdapter2.changeSeleted(position, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition(), view);
                            modelCoupon = modelCouponList.get(position);
                            setModelCoupon();
                            setAnimation(true, context);
                        } else {
                            ToastUtil.showMessage(mLlWhole.getContext(), R.string.pay_currency_error);
                        }
                    }
                });
                view.findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickableDelay(v);
                        setAnimation(true, context);
                    }
                });
                break;
        }
        return view;
    }

    /**
     * With isGetData false, setModelCoupon just blanks the coupon text and skips the price update.
     * Clearing the list also means the next fetch starts empty.
     */
    public void reset() {
        isGetData = false;
        modelCoupon = null;
        payType = null;
        setPayType();
        setModelCoupon();
        mTvBuyTitle.setText("");
        mTvDes.setText("");
        tvPrice.setText("");

        modelCouponList.clear();
    }

    private View initFirst(final Context context) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) / 4 * 3);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_package_buy_step1, null);
        mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
        mTvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        mTvBuyTitle = (TextView) view.findViewById(R.id.tv_buy_title);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvDes = (TextView) view.findViewById(R.id.tv_package_description);
        ((TextView) view.findViewById(R.id.tv_pay_price)).setText(PayType.getSign(modelPackage.currency) + df.format(modelPackage.money));
        view.findViewById(R.id.bt_package_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A payment method is required; the coupon is optional and is passed as null when
                // none is chosen.
                if (payType == null) {//是否有选择支付方式
                    ToastUtil.showMessage(mLlWhole.getContext(), R.string.pay_choose_pay_type);
                } else {
                    pay(payType, null, modelPackage, modelCoupon);
                }
            }
        });
        view.findViewById(R.id.img_clode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                finish();
            }
        });
        view.findViewById(R.id.rl_pay_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Until the back animation has removed the step, a tap is ignored.
                if (mVThirdView.getParent() != null) return;
                clickableDelay(v);
                // The step becomes child index 1, the one that setAnimation brings into view and
                // later removes.
                mLlWhole.addView(mVThirdView, params);
                setAnimation(false, context);
                // The coupon list is fetched only if no fetch has started or the last one failed.
                requrest();
            }
        });
        view.findViewById(R.id.rl_pay_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This uses the same guard as the coupon row: while the step is still attached,
                // taps are ignored.
                if (mVSecondView.getParent() != null) return;
                clickableDelay(v);
                mLlWhole.addView(mVSecondView, params);
                setAnimation(false, context);
            }
        });
        return view;
    }

    /**
     * Only this view is made unclickable, and it becomes clickable again after 220 ms on its own
     * message queue.
     */
    private void clickableDelay(final View view) {
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 220);
    }

    private void setPayType() {
        if (payType != null) {
            mTvPayType.setText(payType.getText());
        } else {
            mTvPayType.setText(null);
        }
    }

    /**
     * 选中优惠券后的显示
     */
    private void setModelCoupon() {
        // Until a fetch has started, the coupon row stays empty. Once data exists and no coupon is
        // chosen, "*" in the text is replaced by the count, so 3 matching coupons put "3" in its
        // place.
        if (!isGetData) {
            mTvCoupon.setText(null);
        } else {
            if (modelCoupon != null) {
                ((TextView) findViewById(R.id.tv_coupon_name)).setText(modelCoupon.title);
                mTvCoupon.setText("- " + PayType.getSign(modelCoupon.currency));
                // The amount shown is what the coupon takes off the package money, placed after "-
                // " and the currency sign.
                mTvCoupon.append(df.format(modelCoupon.calculate(modelPackage.money.doubleValue())));
                mTvCoupon.setTextColor(getResources().getColor(R.color.orange));
            } else {
                mTvCoupon.setTextColor(getResources().getColor(R.color.black));
                mTvCoupon.setText(getString(R.string.pay_coupon).replace("*", "" + modelCouponList.size()));
            }
            updateUi();
        }
    }

    private void updateUi() {
        // getPrice applies the selected coupon, if any, to the package money.
        tvPrice.setText(PayType.getSign(modelPackage.currency) + getPrice(modelPackage, modelCoupon));//当前购买实际花费
    }

    /**
     * When isRemove is true, scrollX goes from screen width to 0 and then child 1 is detached.
     * Otherwise scrollX goes from 0 to screen width, revealing child 1.
     */
    private void setAnimation(boolean isRemove, final Context context) {
        ObjectAnimator objectAnimator;
        if (isRemove) {
            objectAnimator = ObjectAnimator.ofInt(mHsvWhole, AnimationHorizontalScrollView.SCROLLX,
                    ScreenUtils.getScreenWidth(context), 0);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal waits for the animation to end so the step stays visible while it
                    // slides. The getParent guards in initFirst depend on this removal having
                    // happened.
                    mLlWhole.removeView(mLlWhole.getChildAt(1));
                }
            });
        } else {
            objectAnimator = ObjectAnimator.ofInt(mHsvWhole, AnimationHorizontalScrollView.SCROLLX,
                    0, ScreenUtils.getScreenWidth(context));
        }
        objectAnimator.start();
    }

    private void setVisibility(View view, int visible) {
        if (view.getVisibility() != visible) {
            view.setVisibility(visible);
        }
    }

    /**
     * All payment methods are hidden first. Alipay is shown for CNY, the cathaybk card for any
     * currency other than CNY and USD, and none for USD; the stripe entry stays hidden here.
     */
    public void show(ModelPackage modelPackage) {
        this.modelPackage = modelPackage;

        setVisibility(gtshPay, View.GONE);
        setVisibility(cardPay, View.GONE);
        setVisibility(baoPay, View.GONE);
        if (modelPackage.currency.toLowerCase().equals("cny")) {
            setVisibility(baoPay, View.VISIBLE);
        } else if (!modelPackage.currency.toLowerCase().equals("usd")) {
            setVisibility(gtshPay, View.VISIBLE);
        }

        // The coupon fetch starts at once, so the coupon step has data, or a loading state, before
        // it is opened.
        requrest();
        mTvBuyTitle.setText(modelPackage.title);
        mTvDes.setText(modelPackage.text);
        tvPrice.setText(PayType.getSign(modelPackage.currency) + modelPackage.money);
        // The price is recomputed through getPrice, with no coupon chosen yet at this point.
        updateUi();
    }

    public void startGetData() {
        loadInfoView.changeStatus(loadInfoView.STATUS_LOADING, null);
    }

    /**
     * Clearing the flag lets the retry button, or the next tap on the coupon row, fetch again.
     */
    public void getCouponFailed() {
        isGetData = false;
        // With retry button
        loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, getString(R.string.load_info_faild),
                getString(R.string.load_info_retry));
    }

    public void setResGetClickListener(View.OnClickListener resGetClickListener) {
        loadInfoView.setBtnOnclickListener(R.id.load_info_layout_btn_confim, resGetClickListener);
    }

    /**
     * Currencies are compared ignoring case, so a coupon in "USD" is kept for a package in "usd".
     */
    public void updateCouponData(List<ModelCoupon> modelCoupons) {
        modelCouponList.clear();
        for (ModelCoupon coupon : modelCoupons) {
            if (coupon.currency.toLowerCase().equals(modelPackage.currency.toLowerCase())) {
                modelCouponList.add(coupon);
            }
        }
        mCouponAdapter2.notifyDataSetChanged();
        // The loaded state appears after 500 ms; with no matching coupons, an empty-list message
        // is shown instead.
        mHsvWhole.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInfoView.changeStatus(loadInfoView.STATUS_LOADED,
                        modelCouponList.size() > 0 ? null : getString(R.string.load_info_coupon_empty));
            }
        }, 500);
        // This refreshes the summary with the new count or selection, and the price.
        setModelCoupon();
    }

    private void requrest() {
        if (!isGetData) {
            // The flag is set before the call, so repeated calls during a fetch do not start a
            // second request.
            isGetData = true;
            getData(modelPackage.packageId);
        }
    }

    public void getData(String packageId) {
        startGetData();
        getCoupon(packageId);
    }

    private void getCoupon(String packageId) {
        // The request sends state "1", the user's openId, the package id, the device language and
        // the package currency.
        http.onHttp(0, "/coupon/getMyCoupon.", new OnHttpListener() {
            @Override
            public void httpDone(int httpId, String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The "data" field is read as a list of ModelCoupon. A JSONException from a
                    // malformed body or a missing key takes the failure path.
                    updateCouponData(JSON.parseObject(jsonObject.getString("data"), new TypeReference<List<ModelCoupon>>() {
                    }));

                } catch (JSONException e) {
                    e.printStackTrace();
                    getCouponFailed();
                }
            }

            @Override
            public void httpError(int httpId) {
                getCouponFailed();
            }

            @Override
            public void dataError(int httpId, String errorStr, String result) {
                getCouponFailed();
            }
        }, "state", "1", "openId", User.getInstance().openId, "packageId", packageId,
                "language", UtilsCommon.getLocalLanguge(this), "currency", modelPackage.currency);
    }

    /**
     * The sheet finishes first, then the package is reported to the callback if one is still set.
     */
    @Override
    public void paySuccess() {
        super.paySuccess();
        finish();
        if (payResult != null) {
            payResult.done(modelPackage);
        }
    }
}
