// Stand-in for Umeng share's WBShareCallBackActivity: the Weibo callback screen, which has nothing to receive here.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
