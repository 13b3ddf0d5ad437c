/*
 * Two ways a swipe item can show its hidden view; ListViewAdapter uses LayDown.
 */
package com.ixdenex.tourtalkc.listv;

public enum ShowMode {
    LayDown,
    PullOut
}
