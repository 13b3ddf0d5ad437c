/*
 * Declares two modes, Single and Multiple, in the swipe list package.
 */
package com.ixdenex.tourtalkc.listv;

public enum Mode {
    Single,
    Multiple
}
