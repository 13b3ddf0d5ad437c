/*
 * Stateless static helpers for short toasts, locale checks, input checks, string lookup by name,
 * order state labels and saving bitmaps to the media store.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Patterns;
import android.widget.Toast;

import com.ixdenex.tourtalkc.R;

import java.util.Locale;

public class UtilsCommon {

    public static void Toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void Toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The locale as "language_COUNTRY" (e.g. "en_US"); Hong Kong counts as "zh_TW".
     */
    public static String getLocalLanguge(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // English in the US gives "en_US"; a locale without a country gives "en_".
        String language = locale.getLanguage() + "_" + locale.getCountry();
        return language.equals("zh_HK") ? "zh_TW" : language;
    }

    public static boolean isZhCn(Context context) {
        return getLocalLanguge(context).equals("zh_CN");
    }

    public static boolean isZhTW(Context context) {
        // Because of the mapping in getLocalLanguge, this is also true for zh_HK.
        return getLocalLanguge(context).equals("zh_TW");
    }

    public static boolean isNumeric(String str) {
        // The string must be one or more ASCII digits and nothing else, so an empty string gives
        // false and a null argument throws.
        return str.matches("[0-9]+");
    }

    public static boolean isEmail(String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * The string resource of that name, or null if there is none.
     */
    public static String getStringByName(Context context, String name) {
        // getIdentifier returns 0 when no string resource of that name exists in this package.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Order states: 1 waiting, 2 in service, 3 finished, 4 cancelled.
     */
    public static int getOrderState(int state) {
        // Any value other than 1, 2 and 4, including 3, maps to the finished label.
        return state == 1 ? R.string.order_state_waiting : state == 2 ? R.string.order_state_serving
                : state == 4 ? R.string.order_state_cancelled : R.string.order_state_finished;
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // Inserts the bitmap into the shared image collection with a fixed title and no
        // description.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "wechat_serve", null);
    }
}
