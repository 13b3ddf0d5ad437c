/*
 * Loads a banner of ad images into a ViewFlow with a circle indicator, showing a cached copy first
 * and then refreshing from the server. The constructor parses the JSON kept in default shared
 * preferences under "ad_data". start() requests "/getBanner." with the device language, and a
 * changed response is stored and parsed again. Parsing fills two index-aligned lists of image URLs
 * and link URLs, then either hides the views or starts auto-play. The host must forward onPause,
 * onResume and destroy so the auto-flow timer follows the activity lifecycle.
 */
package com.ixdenex.tourtalkc.custom;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.activity.WebActivity;
import com.ixdenex.tourtalkc.banner.CircleFlowIndicator;
import com.ixdenex.tourtalkc.banner.ImagePagerAdapter;
import com.ixdenex.tourtalkc.banner.ViewFlow;
import com.ixdenex.tourtalkc.http.Http;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private Activity activity;

    private CircleFlowIndicator mFlowIndicator;
    private ViewFlow mViewFlow;
    /**
     * Image URLs handed to the adapter; entry i belongs to the same ad as UrlList entry i.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    /**
     * Click targets, aligned by index with imageUrlList; an entry is opened only if it begins with
     * "http".
     */
    private List<String> UrlList = new ArrayList<String>();
    /**
     * canPlay becomes true once play() has run, and the lifecycle methods touch the timer only
     * after that.
     */
    private boolean fistPlay = true,canPlay;
    /**
     * Blocks a second request while one is in flight; it is cleared only on an HTTP error, so a
     * retry can pass the guard.
     */
    private boolean isInitBanner;
    /**
     * Automatic retries left after HTTP errors; starting at 5, the first start() makes at most six
     * requests, one plus five retries.
     */
    private int retry = 5;
    private Http http;
    public AdManager(Activity context,ViewFlow mViewFlow,CircleFlowIndicator mFlowIndicator){
        this.activity = context;
        http = new Http(activity);
        this.mViewFlow = mViewFlow;
        this.mFlowIndicator = mFlowIndicator;
        // Showing the cached banner right away keeps the views filled while the network request
        // runs.
        String localData = getLoacal();
        if(!TextUtils.isEmpty(localData)){
            analyze(localData);
        }
    }
    private void play(){
        try{
            canPlay = true;
            ImagePagerAdapter adapter = new ImagePagerAdapter(activity,imageUrlList, ImageView.ScaleType.CENTER_CROP
                    ,new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.pic01)
                    .showImageForEmptyUri(R.drawable.pic01)
                    .showImageOnFail(R.drawable.pic01)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build()).setInfiniteLoop(true);
            mFlowIndicator.setVisibility(View.VISIBLE);
            mViewFlow.setVisibility(View.VISIBLE);
            mViewFlow.setAdapter(adapter);
            mViewFlow.setmSideBuffer(imageUrlList.size());
            mViewFlow.setFlowIndicator(mFlowIndicator);
            // Auto-advance every 4500 ms; onPause and onResume later stop and restart this timer.
            mViewFlow.setTimeSpan(4500);
            mViewFlow.startAutoFlowTimer();
            adapter.setOnItemClickListener(new ImagePagerAdapter.OnItemClickListener() {
                @Override
                public void click(int currentItem) {
                    // currentItem indexes UrlList directly, so the two lists must stay aligned.
                    String url = UrlList.get(currentItem);
                    if(!TextUtils.isEmpty(url) && url.startsWith("http") && activity != null)
                        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url",url));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onPause(){
        if(canPlay){
            mViewFlow.stopAutoFlowTimer();
        }
    }
    public void onResume(){
        if(canPlay){
            mViewFlow.startAutoFlowTimer();
        }
    }
    public void destroy(){
        // With activity null, late HTTP callbacks skip saving, parsing and retrying.
        activity = null;
        if(canPlay){
            mViewFlow.stopAutoFlowTimer();
        }
    }
    public void start(){
        getAd();
    }
    private String getLoacal(){
        // Returns "" when nothing is cached, so callers can compare and test for emptiness without
        // null checks.
        String s = PreferenceManager.getDefaultSharedPreferences(activity).getString("ad_data","");
        if(s == null){
            s = "";
        }
        return s;
    }
    private boolean saveLocal(String data){
        String local = getLoacal();
        // An identical response returns false, so the banner already built from the cache is not
        // rebuilt and restarted.
        if(local.equals(data)){
            return false;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("ad_data",data)
                .commit();
        return true;
    }
    private void analyze(String s){
        try{
            JSONObject json = new JSONObject(s);
            // Only a response with "ok" true is used; otherwise the current banner stays as it is.
            if(json.getBoolean("ok")){
                JSONArray array = new JSONArray(json.getString("data"));
                // Both lists are cleared before refilling, so a server response replaces the
                // cached entries instead of appending to them.
                imageUrlList.clear();
                UrlList.clear();
                for(int i = 0;i<array.length();i++){
                    JSONObject js = new JSONObject(array.getString(i));
                    UrlList.add(js.getString("code_remark"));
                    imageUrlList.add(js.getString("code_value"));
                }
                // An empty data array hides both views rather than showing an empty pager.
                if(imageUrlList.size() <= 0){
                    mFlowIndicator.setVisibility(View.INVISIBLE);
                    mViewFlow.setVisibility(View.INVISIBLE);
                }else{
                    play();
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    private void getAd(){
        if(!isInitBanner && activity != null){
            isInitBanner = true;
            http.onHttp(0, "/getBanner.",
                    new OnHttpListener() {
                        @Override
                        public void httpDone(int action, String json) {
                            // Parsing is skipped when the response matches the cache or the
                            // manager has been destroyed.
                            if(activity != null && saveLocal(json)){
                                analyze(json);
                            }
                        }
                        // Data errors are ignored: there is no retry, and any cached banner stays
                        // shown.
                        @Override
                        public void dataError(int action, String er, String json) {
                        }
                        @Override
                        public void httpError(int action) {
                            // Reset before retrying so that the recursive getAd() passes its
                            // guard.
                            isInitBanner = false;
                            if(activity != null && retry > 0){
                                retry --;
                                getAd();
                            }
                        }
                    }, "language", UtilsCommon.getLocalLanguge(activity));
        }
    }
}
