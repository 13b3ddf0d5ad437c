/*
 * Page-indicator contract fed scroll offsets and view switches by a ViewFlow.
 */
package com.ixdenex.tourtalkc.banner;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
    void onScrolled(int h,int v, int oldh, int oldv) ;
    void setViewFlow(ViewFlow view);
}
