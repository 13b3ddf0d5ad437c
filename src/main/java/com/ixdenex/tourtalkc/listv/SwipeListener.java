/*
 * Callbacks for a ZSwipeItem's swipe lifecycle: start and end of opening and closing, position
 * updates with offsets, and release with velocities.
 */
package com.ixdenex.tourtalkc.listv;

public interface SwipeListener {
    void onClose(ZSwipeItem layout);
    void onStartClose(ZSwipeItem layout);
    void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);
    void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
    void onOpen(ZSwipeItem layout);
    void onStartOpen(ZSwipeItem layout);
}
