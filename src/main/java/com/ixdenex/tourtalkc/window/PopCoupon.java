/*
 * Shows a bottom popup, two thirds of the screen high, for buying a package. A first panel shows
 * the title, description and price, and has rows that open a pay-type panel or a coupon-list
 * panel. Each secondary panel is appended as the second child of a horizontal row, and the scroll
 * view is animated one screen width to reveal it, then animated back while that child is removed.
 * The chosen pay type and coupon are kept in fields and shown on the first panel. The buy button
 * passes them to payNow. Coupon loading starts in requrest and then waits for outside code to call
 * updateCouponData or getCouponFailed.
 */
package com.ixdenex.tourtalkc.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.adapter.CouponAdapter2;
import com.ixdenex.tourtalkc.model.ModelCoupon;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.PayType;
import com.ixdenex.tourtalkc.utils.ScreenUtils;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.view.AnimationHorizontalScrollView;
import com.ixdenex.tourtalkc.view.LoadInfoView;

import io.agora.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PopCoupon extends PopupWindow {
    /**
     * True from the moment a coupon request starts until reset or getCouponFailed. While true,
     * requrest will not ask again, and setModelCoupon may show coupon text.
     */
    private boolean isGetData;
    /**
     * Coupon picked in the list, or null when none is picked; it is passed to payNow as is.
     */
    private ModelCoupon modelCoupon;
    private ModelPackage modelPackage;
    private PayType payType;
    /**
     * The three pay-type views each carry their PayType as a view tag, which the shared click
     * listener reads back.
     */
    private View cardPay;
    private View baoPay;
    private View gtshPay;
    private TextView mTvBuyTitle;
    private TextView mTvPayType;
    private TextView mTvCoupon;
    private TextView mTvDes;
    private TextView tvPrice;
    /**
     * Panels are switched only by animating this view's SCROLLX property between 0 and the screen
     * width.
     */
    private AnimationHorizontalScrollView mHsvWhole;
    private LinearLayout mLlWhole;
    private View mVFirstView;
    private View mVSecondView;
    private View mVThirdView;
    private LoadInfoView loadInfoView;
    private CouponAdapter2 mCouponAdapter2;
    /**
     * Holds only the coupons in the package's currency, as filtered by updateCouponData; the same
     * list object is handed to the adapter's constructor in initStepView.
     */
    List<ModelCoupon> modelCouponList = new ArrayList();
    private EditText editText;

    public PopCoupon(final Activity context) {
        initPopupWindow(context);
    }
    /**
     * Clears the selection and the first panel's texts and empties the list. Because isGetData is
     * set false first, setModelCoupon blanks the coupon row, and the next requrest fetches again.
     */
    public void reset(){
        isGetData=false;
        modelCoupon=null;
        payType=null;
        setPayType();
        setModelCoupon();
        mTvBuyTitle.setText("");
        mTvDes.setText("");
        tvPrice.setText("");
        modelCouponList.clear();
    }
    public ModelCoupon getSeletedCoupon() {
        return modelCoupon;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        reset();
    }

    /**
     * Builds all three panels up front, but attaches only the first; the pay-type and coupon
     * panels stay detached until their row is clicked.
     */
    private void initPopupWindow(final Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_package_buy_whole, null);
        mHsvWhole = (AnimationHorizontalScrollView) contentView.findViewById(R.id.hsv_whole);
        // Consuming every touch stops the user from swiping between panels by hand.
        mHsvWhole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLlWhole = (LinearLayout) contentView.findViewById(R.id.ll_whole);
        // Integer arithmetic divides before multiplying: a 1920-pixel-high screen gives 1920 / 3 *
        // 2 = 1280.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) / 3 * 2);
        mVFirstView = initStepView(0,context);
        mLlWhole.addView(mVFirstView, params);
        mVSecondView = initStepView(1,context);

        mVThirdView = initStepView(2,context);
        this.setWidth(ScreenUtils.getScreenWidth(context));
        this.setHeight(ScreenUtils.getScreenHeight(context) / 3 * 2);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // When the popup closes with a secondary panel still attached (more than one child), the
        // slide-back animation runs so that panel is removed at its end and the next show starts
        // on the first panel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(context, 1f);
                if (mLlWhole.getChildCount() > 1) {
                    setAnimation(true, context);
                }
            }
        });
        this.setAnimationStyle(R.style.AnimBottom);
        this.setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setCount(int c) {
        String countStr = editText.getText().toString();
        int count = 0;
        if (TextUtils.isEmpty(countStr)) {
            count = 0;
        } else
            count = Integer.parseInt(editText.getText().toString());
        count += c;
        if (count < 0) count = 0;
        editText.setText(count + "");
    }

    /**
     * Inflates the first panel and caches the text views that setPayType, setModelCoupon, show and
     * reset write to.
     */
    private View initFirst(final Context context) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) / 3 * 2);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_package_buy_step1, null);
        mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
        mTvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        mTvBuyTitle = (TextView) view.findViewById(R.id.tv_buy_title);
        tvPrice= (TextView) view.findViewById(R.id.tv_price);
        mTvDes = (TextView) view.findViewById(R.id.tv_package_description);
        view.findViewById(R.id.bt_package_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pay type is required, but the coupon may still be null here.
                if (payType==null)ToastUtil.showMessage(mLlWhole.getContext(),R.string.pay_choose_pay_type);
                else
                payNow(payType,modelPackage,modelCoupon);
            }
        });

        view.findViewById(R.id.img_clode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                dismiss();
            }
        });
        view.findViewById(R.id.rl_pay_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the row briefly keeps a quick double tap from adding the same panel
                // twice. Adding a view that already has a parent throws IllegalStateException.
                clickableDelay(v);
                mLlWhole.addView(mVThirdView, params);
                setAnimation(false, context);
                // Only the first opening after show or reset fetches coupons, because requrest
                // checks isGetData.
                requrest();
            }
        });
        view.findViewById(R.id.rl_pay_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickableDelay(v);
                mLlWhole.addView(mVSecondView, params);
                setAnimation(false, context);
            }
        });

        return view;
    }

    /**
     * Has an empty body here; it runs only when a pay type has been chosen, and the coupon
     * argument may be null.
     */
    public void payNow(PayType payType, ModelPackage modelPackage, ModelCoupon modelCoupon){}

    /**
     * Position 0, 1 or 2 selects the first, pay-type or coupon panel; any other value returns
     * null.
     */
    private View initStepView(int position,final Context context){
        View view=null;
        switch (position){
            case 0:
                view=initFirst(context);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.popupwindow_package_buy_step2, null);
                baoPay = view.findViewById(R.id.tv_ali_pay);
                // Each tag pairs a pay code with a display label; the card and cathaybk entries
                // use the same label string.
                baoPay.setTag(new PayType("alipay", context.getResources().getString(R.string.topup_ali_pay)));
                cardPay = view.findViewById(R.id.tv_bank);
                cardPay.setTag(new PayType("stripe", context.getResources().getString(R.string.topup_card)));

                gtshPay = view.findViewById(R.id.gtsh_bank);
                gtshPay.setTag(new PayType("cathaybk", context.getResources().getString(R.string.topup_card)));
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayType type = (PayType) v.getTag();
                        // The type must support the package's currency. Only then is it stored,
                        // written to the first panel, and the panel slid back.
                        if (type.isSurpport(modelPackage.currency)){
                            clickableDelay(v);
                            payType=type;
                            setPayType();
                            setAnimation(true, context);
                        }else {
                            UtilsCommon.Toast(context,R.string.paytype_error);
                        }

                    }
                };
                view.findViewById(R.id.tv_ali_pay).setOnClickListener(l);
                view.findViewById(R.id.tv_bank).setOnClickListener(l);
                view.findViewById(R.id.gtsh_bank).setOnClickListener(l);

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
                loadInfoView = view.findViewById(R.id.pop_coupon_loadinfo);
                loadInfoView.setProgressBarEnable(true);
                loadInfoView.setBackgroudColor(Color.WHITE);
                // The retry button just calls requrest again. That can only fetch after
                // getCouponFailed has cleared isGetData.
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
                        // Coupon and package currency are compared with equals, so here the case
                        // must match exactly.
                        if (modelCouponList.get(position).currency.equals(modelPackage.currency)){
                            // The adapter receives the visible range and the clicked row so it can
                            // update the selection mark.
                            mCouponAdapter2.changeSeleted(position, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition(), view);
                            modelCoupon=modelCouponList.get(position);
                            setModelCoupon();
                            setAnimation(true, context);
                        }else {
                            ToastUtil.showMessage(mLlWhole.getContext(),R.string.pay_currency_error);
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
        return  view;
    }

    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于90，则键盘显示
                if (rootInvisibleHeight > 90) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom + 1;
                    root.scrollTo(0,srollHeight);
                } else {
                    //键盘隐藏
                    root.scrollTo(0,0);
                }
            }
        });
    }

    /**
     * Re-enables the view after 220 ms; see the coupon row click for why this matters.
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
    /**
     * Mirrors payType into the first panel; a null type blanks the text.
     */
    private void setPayType(){
        if (payType!=null){
            mTvPayType.setText(payType.getText());
        }else {
            mTvPayType.setText(null);
        }
    }
    /**
     * Picks one of three texts. Before any request the row is blank. With a coupon picked, type 1
     * is formatted by the adapter's getDiscount, and any other type by getYuan. With none picked,
     * the "*" in pay_coupon is replaced by the list size; for three coupons "*" becomes "3".
     */
    private void setModelCoupon(){
        if (!isGetData){
            mTvCoupon.setText(null);
        }else if (modelCoupon != null) {
            String s= modelCoupon.type==1?mCouponAdapter2.getDiscount(""+modelCoupon.value):mCouponAdapter2.getYuan(""+modelCoupon.value);
            mTvCoupon.setText(s);
        } else  {
            mTvCoupon.setText(getString(R.string.pay_coupon).replace("*", modelCouponList.size() + ""));
        }
    }

    /**
     * With isRemove false, the view scrolls from 0 to the screen width and shows the just-added
     * second child. With isRemove true, it scrolls back to 0 and then removes child 1, so at most
     * one secondary panel is attached after each round trip.
     */
    private void setAnimation(boolean isRemove, final Context context) {
        ObjectAnimator objectAnimator;
        if (isRemove) {
            objectAnimator = ObjectAnimator.ofInt(mHsvWhole, AnimationHorizontalScrollView.SCROLLX, ScreenUtils.getScreenWidth(context), 0);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLlWhole.removeView(mLlWhole.getChildAt(1));
                }
            });

        } else {
            objectAnimator = ObjectAnimator.ofInt(mHsvWhole, AnimationHorizontalScrollView.SCROLLX, 0, ScreenUtils.getScreenWidth(context));

        }
        objectAnimator.start();
    }

    /**
     * An alpha of exactly 1 clears the dim-behind flag; any other value sets it.
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    private void setVisibility(View view, int visible) {
        if (view.getVisibility() != visible) view.setVisibility(visible);
    }

    /**
     * Must be called before any row is tapped, since requrest and the click handlers read
     * modelPackage.currency and packageId. The card row is shown for cny or usd, ignoring case,
     * and the gtsh row for any other currency. The Alipay row's visibility is never changed here.
     */
    public void show(Activity activity, ModelPackage modelPackage) {
        this.modelPackage = modelPackage;
        setVisibility(gtshPay, View.GONE);
        setVisibility(cardPay, View.GONE);
        if (modelPackage.currency.toLowerCase().equals("cny")) {
            setVisibility(cardPay, View.VISIBLE);
        } else if (modelPackage.currency.toLowerCase().equals("usd")) {
            setVisibility(cardPay, View.VISIBLE);
        } else {
            setVisibility(gtshPay, View.VISIBLE);
        }
        // The coupon request starts before the popup appears, so the coupon row can already show a
        // count when the user opens the panel.
        requrest();
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp= activity.getWindow().getAttributes();
        // Dims the activity behind the popup; the dismiss listener restores alpha 1.
        lp.alpha = 0.7f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        mTvBuyTitle.setText(modelPackage.title);
        mTvDes.setText(modelPackage.text);
        // The price text is the currency's sign from PayType.getSign followed by the raw money
        // value.
        tvPrice.setText(PayType.getSign(modelPackage.currency)+modelPackage.money);
    }
    public void setBackgroudColor(int color){
        loadInfoView.setBackgroundColor(color);
    }
    public void startGetData() {
        loadInfoView.changeStatus(loadInfoView.STATUS_LOADING, null);
    }

    /**
     * Clearing isGetData lets the retry button, or a later row click, request again.
     */
    public void getCouponFailed() {
        isGetData=false;
        loadInfoView.changeStatus(loadInfoView.STATUS_LOAD_FAILED, getString(R.string.load_info_faild), getString(R.string.load_info_retry));
    }
    /**
     * Resolves strings through the content view's context, so it only works after setContentView
     * has run in the constructor.
     */
    private String getString(int sid){
        return getContentView().getContext().getString(sid);
    }

    public void setResGetClickListener(View.OnClickListener resGetClickListener) {
        loadInfoView.setBtnOnclickListener(R.id.load_info_layout_btn_confim, resGetClickListener);
    }

    /**
     * Keeps only coupons whose currency matches the package's, ignoring case, replacing any
     * earlier list.
     */
    public void updateCouponData(List<ModelCoupon> modelCoupons) {
        modelCouponList.clear();
        for (ModelCoupon coupon:modelCoupons){
            if (coupon.currency.toLowerCase().equals(modelPackage.currency.toLowerCase())){
                modelCouponList.add(coupon);
            }
        }
        mCouponAdapter2.notifyDataSetChanged();
        // The load-state change is delayed by 500 ms. An empty list then shows the empty message,
        // and a non-empty one passes null.
        mHsvWhole.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInfoView.changeStatus(loadInfoView.STATUS_LOADED, modelCouponList.size() > 0 ? null : getString(R.string.load_info_coupon_empty));
            }
        }, 500);
        // With isGetData still true, this shows either the picked coupon or the count of usable
        // coupons.
        setModelCoupon();
    }

    /**
     * Starts at most one request per reset cycle; modelPackage must already be set by show.
     */
    private void requrest() {
        if (!isGetData) {
            isGetData = true;
            getData(modelPackage.packageId);
        }
    }
    /**
     * Here this only switches the coupon panel to its loading state; the results reach the popup
     * through updateCouponData or getCouponFailed.
     */
    public void getData(String packageId){
        startGetData();
    }
}
