/*
 * Wraps the app's HTTP calls and image loading in one class, and results reach callers through
 * OnHttpListener callbacks keyed by a caller-chosen request id. The server base address is static
 * shared state. The first constructor call may replace it with a value saved in preferences, and
 * getServiceUrl can replace it again from a server answer, so later onHttp, onHttpNoJson and
 * uploadImg requests go to the newest base. Two Volley queues are created once and shared by all
 * instances. Request parameters are passed as alternating key and value strings.
 */
package com.ixdenex.tourtalkc.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class Http {

    /**
     * Shared by all instances and created lazily in the constructor; only http() sends through
     * this plain queue.
     */
    private static RequestQueue mQueue = null;
    /**
     * Queue whose network stack is built from a keystore read from a raw resource plus port 8443;
     * getServiceUrl, onHttp and onHttpNoJson send through it.
     */
    private static RequestQueue sslMQueue = null;
    private static String defaultUrl = "http://203.0.113.10/tourtalk-consumer";
    private static String amazonUrl = "http://127.0.0.1:80/tourtalk-consumer";
    private static String httpUrl="https://203.0.113.10/tourtalk-consumer";//https
    public static String httpTestUrl = "https://203.0.113.20:8443/tourtalk-consumer";//https
    /**
     * Set on the first construction so the saved base address is read from preferences only once
     * while the class stays loaded.
     */
    private static boolean isInitUrl = false;
    /**
     * Candidate base addresses that getServiceUrl tries in order; slot 0 takes httpUrl's value
     * when this instance is created and is overwritten whenever a saved or looked-up base replaces
     * it.
     */
    private String[] urls = new String[]{httpUrl,defaultUrl};
    /**
     * Per-instance guard so only one getServiceUrl lookup is in flight; both callbacks clear it
     * before the next candidate is tried.
     */
    private boolean isGetServiceUrlIng = false;

    public Http(Context context) {
        if (!isInitUrl) {
            isInitUrl = true;

            // A base saved by an earlier successful lookup overrides the built-in one; a missing
            // or empty value keeps the default.
            String httpUrlTemp = SpManager.getAppData(context).getString("httpUrl", null);
            if (!TextUtils.isEmpty(httpUrlTemp)) {
                httpUrl = httpUrlTemp;
                urls[0] = httpUrlTemp;
            }
        }
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        if (sslMQueue == null) {
            sslMQueue = Volley.newRequestQueue(context, new ExtHttpClientStack(
                    new SslHttpClient(context.getResources().openRawResource(
                            R.raw.release_tourtalk), "KEYSTORE_PASSWORD", 8443)));
        }
    }

    public static String getHttpUrl() {
        return httpUrl;
    }

    /**
     * initialization get server url
     * @param response The response json data
     * @return true if set success and not error
     */
    private boolean setHttpUrl(Context context, String response) {
        boolean isOk = false;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getBoolean and getString throw JSONException when a key is absent, which ends in
                // false; {"ok":true,"data":""} also gives false because the address is empty.
                if (jsonObject.getBoolean("ok")) {
                    String serviceUrl = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(serviceUrl)) {
                        httpUrl = serviceUrl;
                        urls[0] = serviceUrl;
                        // commit writes synchronously, so the new base is on disk before this
                        // returns and the constructor reads it when the class is next loaded.
                        SpManager.getAppData(context).edit().putString("httpUrl", serviceUrl).commit();
                        isOk = true;
                    }
                }
            } catch (JSONException e) {
                isOk = false;
                e.printStackTrace();
            }
        }
        return isOk;
    }

    /**
     * Posts to each candidate in urls in turn. A network error, or a reply that setHttpUrl
     * rejects, moves on to index + 1. The chain stops silently once index reaches urls.length (2
     * here), and any call made while a lookup is pending does nothing.
     */
    public void getServiceUrl(final Context context, final int index) {
        if (index < urls.length && !isGetServiceUrlIng) {
            isGetServiceUrlIng = true;
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Cleared before recursing; otherwise the guard would block the next
                    // candidate's request.
                    isGetServiceUrlIng = false;
                    if (!setHttpUrl(context, s)) {
                        getServiceUrl(context, index + 1);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    isGetServiceUrlIng = false;
                    getServiceUrl(context, index + 1);
                }
            };
            final StringRequest stringRequest =
                    new StringRequest(
                            Request.Method.POST, urls[index]+"/getServer3.", listener,
                            errorListener);
            // 10 s timeout, zero retries and a backoff multiplier of 1.0, so a dead candidate
            // fails fast and the chain moves on.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    1.0f) );
            sslMQueue.add(stringRequest);
        }
    }

    /**
     * Posts the paired params to httpUrl + method on the SSL queue and sorts the reply. A
     * stateCode of "100" goes to httpDone and any other code to dataError. A body that is not JSON
     * or lacks stateCode goes to httpError, as does a network failure.
     */
    public void onHttp(final int httpId, final String method, final OnHttpListener onHttpListener, String... params){
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("pp", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("stateCode").equals("100")) {
                        onHttpListener.httpDone(httpId, response);
                    } else {
                        onHttpListener.dataError(httpId, jsonObject.getString("stateCode"), response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onHttpListener.httpError(httpId);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("pp", method+"  cause:  "+volleyError.getCause());
                onHttpListener.httpError(httpId);
            }
        };
        // params alternate key then value, e.g. ("id","7","name",null) yields {id=7, name=""}; a
        // trailing key without a value is dropped and a repeated key keeps its last value.
        Map<String, String> map = new HashMap<>();
        boolean isKey = true;
        String key = null;
        for (String p : params) {
            if (isKey) {
                key = p;
            }else if (TextUtils.isEmpty(p)) {
                map.put(key, "");
            }else {
                map.put(key, p);
            }

            if (!isKey) {
                isKey = true;
            }else {
                isKey = false;
            }
        }
        // The anonymous subclass hands the map to Volley, which form-encodes it into the POST
        // body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpUrl + method, listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                1.0f) );
        sslMQueue.add(stringRequest);
    }

    /**
     * Builds the same request as onHttp but passes the body through unparsed: any non-empty reply
     * counts as success and an empty one as an error.
     */
    public void onHttpNoJson(final int httpId, final String method, final OnHttpListener onHttpListener, String... params){
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    onHttpListener.httpDone(httpId, response);
                }else {
                    onHttpListener.httpError(httpId);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onHttpListener.httpError(httpId);
            }
        };
        Map<String, String> map = new HashMap<>();
        boolean isKey = true;
        String key = null;
        for (String p : params) {
            if (isKey) {
                key = p;
            }else if (TextUtils.isEmpty(p)){
                map.put(key, "");
            }else {
                map.put(key, p);
            }

            if (!isKey) {
                isKey = true;
            }else {
                isKey = false;
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpUrl + method, listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                1.0f) );
        sslMQueue.add(stringRequest);
    }

    /**
     * Posts to a full URL given by the caller, through the plain queue with a 30 s timeout and no
     * retries; success means a non-empty body, which is logged under the "http" tag.
     */
    public void http(final int httpId, final String url, final OnHttpListener onHttpListener, String... params){
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("http", response);
                if (TextUtils.isEmpty(response)) {
                    onHttpListener.httpError(httpId);
                }else {
                    onHttpListener.httpDone(httpId, response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("http", volleyError.toString());
                onHttpListener.httpError(httpId);
            }
        };
        Map<String, String> map = new HashMap<>();
        boolean isKey = true;
        String key = null;
        for (String p : params) {
            if (isKey) {
                key = p;
            }else{
                if (TextUtils.isEmpty(p)) {
                    p = "";
                }
                map.put(key, p);
            }

            if (!isKey) {
                isKey = true;
            }else {
                isKey = false;
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                1.0f) );
        mQueue.add(stringRequest);
    }

    /**
     * Posts the paired params to httpUrl + method with a new AsyncHttpClient for each call, then
     * applies onHttp's stateCode rule, but only to HTTP 200 replies. Unlike the Volley methods,
     * values go into RequestParams unchanged, with no empty-to-"" step.
     */
    public void uploadImg(final int httpId, final String method, final OnHttpListener httpListener, String... params){
        RequestParams param = new RequestParams();
        boolean isKey = true;
        String key = null;
        for (String p : params) {
            if (isKey) {
                key = p;
            }else {
                param.put(key, p);
            }

            if (!isKey) {
                isKey = true;
            }else {
                isKey = false;
            }
        }
        String url = getHttpUrl() +
                method;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                if (statusCode == HttpStatus.SC_OK) {
                    // Decodes the bytes with the platform default charset.
                    String reString = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(reString);
                        if (jsonObject.getString("stateCode").equals("100")) {
                            httpListener.httpDone(httpId, reString);
                        }else {
                            httpListener.dataError(httpId, jsonObject.getString("stateCode"), reString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        httpListener.httpError(httpId);
                    }
                }else {
                    httpListener.httpError(httpId);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,Throwable throwable) {
                httpListener.httpError(httpId);
            }
        });
    }


    /**
     * Loads an advertising image whose file name is a screen density, with memory and disk caching
     * off so each call fetches it again. A device density of 2.75 gives distances 0.75, 0.25 and
     * 0.25; the strict comparison keeps 2.5, so the URL ends in "2.5.png".
     */
    public static void loadAdImage(ImageLoadingListener lis, Context context){
        String adUrl = "http://203.0.113.10:90/tourtalk/main/";

        DisplayMetrics displayMetrics = new DisplayMetrics();
        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;

        // pick the supported density nearest to the device's, unless all are too far away
        float appendDensity = density;
        float[] densities = new float[]{2.0f,2.5f,3.0f};
        // Starting at 2.0 means a density of 5.0 or more is never strictly closer to any entry, so
        // it is kept as-is and gives "5.0.png".
        float minDistance = Math.abs(densities[0]);
        for (float num : densities) {
            float distance = Math.abs(num - density);
            if (distance < minDistance) {
                minDistance = distance;
                appendDensity = num;
            }
        }
        // Concatenating a float always adds a decimal part, e.g. 2.0 becomes "2.0.png", never
        // "2.png".
        adUrl += appendDensity +".png";
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().loadImage(adUrl, options, lis);
    }

    /**
     * An empty or null path shows the bundled avatar without a request; otherwise the avatar
     * stands in while loading and on failure, and the image is cached in memory and on disk.
     */
    public static void displayImage(String path, ImageView userImg){
        if (TextUtils.isEmpty(path)) {
            userImg.setImageResource(R.drawable.avatar_big);
        }else {
            DisplayImageOptions options = new DisplayImageOptions
                    .Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnFail(R.drawable.avatar_big)
                    .showImageOnLoading(R.drawable.avatar_big)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(path, userImg, options);
        }
    }
    /**
     * Same caching and placeholder options as displayImage, but the bitmap goes to the listener
     * instead of a view, and there is no check for an empty url.
     */
    public static void loadImage(String url, ImageLoadingListener loadingListener){
        DisplayImageOptions options = new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.avatar_big)
                .showImageOnLoading(R.drawable.avatar_big)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().loadImage(url, options, loadingListener);
    }
}
