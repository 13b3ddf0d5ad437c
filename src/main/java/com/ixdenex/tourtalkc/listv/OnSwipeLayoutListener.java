/*
 * Callback that hands a ZSwipeItem to onLayout.
 */
package com.ixdenex.tourtalkc.listv;

public interface OnSwipeLayoutListener {
    void onLayout(ZSwipeItem layout);
}
