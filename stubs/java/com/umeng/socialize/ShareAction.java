// Stand-in for Umeng share's ShareAction: share() records the share and reports it done; nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    /** The last share that was sent. */
    public static ShareAction lastShared;
    public SHARE_MEDIA platform;
    public String text;
    public String title;
    public String targetUrl;
    public UMImage media;
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    /**
     * Umeng hands the content to the chosen platform and reports the outcome later; here each
     * listener gets onResult at once, never onError or onCancel.
     */
    public void share() {
        lastShared = this;
        for (UMShareListener listener : listeners) {
            listener.onResult(platform);
        }
    }
}
