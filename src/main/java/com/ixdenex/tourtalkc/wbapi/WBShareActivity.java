/*
 * Empty subclass of Umeng's WBShareCallBackActivity that adds no behaviour of its own.
 */
package com.ixdenex.tourtalkc.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
