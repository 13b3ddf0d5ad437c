/*
 * Turns a server status code into the text of the string resource named "code_" plus the code, and
 * can show that text as a toast. Codes listed in filters give null, and codes 101 and 102 first
 * call User.resLogin.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixdenex.tourtalkc.model.User;

public class StateUtil {

    /**
     * getStateInfo compares codes to these entries by exact string equality; a match returns null
     * with no lookup and no toast.
     */
    public static String[] filters = new String[]{"2020", "2021", "2022", "2014", "2019", "20142","113"};

    public static void addFilter() {
    }

    public static String getStateInfo(Context context, String code, boolean isToaset) {
        if (!TextUtils.isEmpty(code)) {
            String rs = code;
            for (String s : filters) {
                if (rs.equals(s)) {
                    return null;
                }
            }
            try {
                if (code.equals("102") || "101".equals(code)) {
                    User.getInstance().resLogin(context);
                }
                // getIdentifier returns 0 when no "code_" resource exists for the code, and
                // getString then throws. The catch leaves rs equal to the code, so "404" with no
                // code_404 resource returns "404".
                int strId = context.getResources()
                        .getIdentifier("code_" + code, "string", context.getPackageName());
                rs = context.getString(strId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(rs) && isToaset) {
                UtilsCommon.Toast(context, rs);
            }
            return rs;
        }
        return null;
    }
}
