/*
 * Keeps the single app instance, set in onCreate. Initializes the image loader with default
 * settings and the push service. Holds the list of open activities that BaseActivity and
 * MainActivity add to and remove from.
 */
package com.ixdenex.tourtalkc.application;

import android.app.Activity;
import android.app.Application;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: sets up image loading and push, and keeps the open activities so exit() can close them.
 */
public class SysApplication extends Application {
    public static boolean isIn;
    private static SysApplication instance;
    private List<Activity> activities = new ArrayList<>();

    public static SysApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PushServiceFactory.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Each activity is asked to finish and the list is emptied; the later onDestroy calls of those
     * activities then find nothing to remove.
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
