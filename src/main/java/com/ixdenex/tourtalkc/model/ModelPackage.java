/*
 * Serializable package record with order, type, currency, price and travel-date fields. toJson
 * writes part of the fields to a JSON string. getSuccessInfo chooses a localized success message
 * from a scene and a package type. The remaining methods check travel-date state and compare
 * currencies with a coupon.
 */
package com.ixdenex.tourtalkc.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixdenex.tourtalkc.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelPackage implements Serializable {

    public String orderId;
    public String title;
    public String subtitle;
    public String type;
    public String currency;
    public String value;
    public long useDate;
    public long expiryDate;
    public int state;
    public int attribute;
    public Double money;
    public String tag;
    public String expiry;
    public String packageId;
    public int sign;
    public String text;
    public int uDate;
    public boolean isChecked;
    public String originalPrice;

    /**
     * Scene for which getSuccessInfo chooses a success message.
     */
    public enum Scenes {
        Active,
        Exchange,
        Buy
    }

    /**
     * Fields left out are tag, attribute, uDate, isChecked and originalPrice. A null String or
     * money field is dropped, since JSONObject.put removes a key given null. Returns null when a
     * put throws JSONException, for example when money is NaN.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("title", title);
            jsonObject.put("subtitle", subtitle);
            jsonObject.put("currency", currency);
            jsonObject.put("useDate", useDate);
            jsonObject.put("expiryDate", expiryDate);
            jsonObject.put("type", type);
            jsonObject.put("value", value);
            jsonObject.put("state", state);
            jsonObject.put("money", money);
            jsonObject.put("packageId", packageId);
            jsonObject.put("expiry", expiry);
            jsonObject.put("text", text);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    public static String getSuccessInfo(Context context, Scenes scenes, String packageType) {
        // Starts from the scene's generic message and replaces it for package type "1", "2" or
        // "3"; any other type, null included, keeps the generic one because the literal sits on
        // the left of equals. scenes must not be null, as a switch on a null enum throws
        // NullPointerException. Example: Buy with "2" gives pay_package_h_success.
        String result = "";
        switch (scenes) {
            case Active:
                //激活成功
                result = context.getString(R.string.package_active_success);
                if ("1".equals(packageType)) {
                    result = context.getString(R.string.package_active_t_success);
                } else if ("2".equals(packageType)) {
                    result = context.getString(R.string.package_active_h_success);
                } else if ("3".equals(packageType)) {
                    result = context.getString(R.string.package_active_t_h_success);
                }
                break;
            case Buy:
                //购买成功
                result = context.getString(R.string.pay_package_success);
                if ("1".equals(packageType)) {
                    result = context.getString(R.string.pay_package_t_success);
                } else if ("2".equals(packageType)) {
                    result = context.getString(R.string.pay_package_h_success);
                } else if ("3".equals(packageType)) {
                    result = context.getString(R.string.pay_package_t_h_success);
                }
                break;
            case Exchange:
                //兑换成功
                result = context.getString(R.string.exchange_exchange_success);
                if ("1".equals(packageType)) {
                    result = context.getString(R.string.exchange_exchange_t_success);

                } else if ("2".equals(packageType)) {
                    result = context.getString(R.string.exchange_exchange_h_success);

                } else if ("3".equals(packageType)) {
                    result = context.getString(R.string.exchange_exchange_h_t_success);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * @return 是否可以设置旅游日期
     */
    public boolean isSetTravleDay() {
        // True only for state 1.
        return state == 1;
    }

    /**
     * @return 是否可以更改旅游日期
     */
    public boolean isChangeTravleDay() {
        // Needs state 2 and a positive uDate, so state 2 with uDate 0 gives false.
        return state == 2 && uDate > 0;
    }

    public boolean verifyCurrency(ModelCoupon modelCoupon) {
        // Case-insensitive match, so "USD" against "usd" is true; a null coupon or an empty
        // currency on either side gives false.
        return (modelCoupon != null && !TextUtils.isEmpty(modelCoupon.currency) && !TextUtils.isEmpty(currency) && modelCoupon.currency.toLowerCase().equals(currency.toLowerCase()));
    }
}
