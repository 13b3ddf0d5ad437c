/*
 * Describes one payment channel by its code and display text, along with the lower-case currency
 * codes the constructor assigns to that channel. Static helpers show or hide a view depending on
 * whether a channel supports a currency, and map a currency code to a display sign.
 */
package com.ixdenex.tourtalkc.model;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PayType {
    public final static String CHANNEL_WECHAT = "wx";
    public final static String CHANNEL_ALIPAY = "alipay";
    public final static String CHANNEL_BFB = "bfb";
    public final static String CHANNEL_UPACP = "upacp";        //银联
    public final static String CHANNEL_PAYPAL = "paypal";
    public final static String CHANNEL_JDPAY_WAP = "jdpay_wap";
    public final static String CHANNEL_STRIPE = "stripe";
    public final static String CHANNEL_GTSH = "cathaybk";


    String type;
    String text;
    private List<String> strings;

    /**
     * t must not be null, since equals is called on it. Channels other than alipay, stripe and
     * cathaybk get an empty list, so isSurpport is false for every currency.
     */
    public PayType(String t, String text) {
        type = t;
        this.text = text;
        strings = new ArrayList<>();
        if (t.equals(CHANNEL_ALIPAY)) {
            //支付宝
            strings.add("cny");
        } else if (t.equals(CHANNEL_STRIPE)) {
            //stripe 信用卡
            strings.add("cny");
            strings.add("usd");

        } else if (t.equals(CHANNEL_GTSH)) {
            //国泰世华
            strings.add("ntd");
        }
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    /**
     * The input is lower-cased before lookup, so stripe accepts "USD" and "Cny"; null or empty
     * input gives false.
     */
    public boolean isSurpport(String currency) {
        boolean result;
        if (TextUtils.isEmpty(currency)) {
            result = false;
        } else {
            currency = currency.toLowerCase();
            result = strings.contains(currency);
        }
        return result;
    }

    /**
     * Does nothing when payType or view is null; otherwise the view is VISIBLE when the currency
     * is supported and GONE when not.
     */
    public static void setSurpportVisible(String currency, PayType payType, View view) {
        if (payType != null && view != null) {
            view.setVisibility(payType.isSurpport(currency) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the PayType from the view's tag; view must be non-null here, and a tag that is not a
     * PayType makes the cast throw ClassCastException.
     */
    public static void setSurpportVisible(String currency, View view) {
        setSurpportVisible(currency, (PayType) view.getTag(), view);
    }

    /**
     * Null or empty input is returned as given. Matching ignores case, so "USD" gives "$", and
     * "twd", "ndt" and "ntd" all give "NT$".
     */
    public static String getSign(String currency) {
        if (TextUtils.isEmpty(currency)) {
            return currency;
        }
        currency = currency.toLowerCase();
        String s;
        switch (currency) {
            case "usd":
                s = "$";
                break;
            case "twd":
            case "ndt":
            case "ntd":
                s = "NT$";
                break;
            case "cny":
                s = "\u00A5";
                break;
            default:
                // unknown currencies are returned as they are (lower case)
                s = currency;
                break;
        }
        return s;
    }
}
