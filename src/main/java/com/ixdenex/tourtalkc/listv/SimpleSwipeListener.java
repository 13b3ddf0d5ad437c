/*
 * Gives each of the six SwipeListener callbacks it implements an empty body, so a subclass passed
 * to ZSwipeItem.addSwipeListener overrides only the events it handles.
 */
package com.ixdenex.tourtalkc.listv;

/**
 * SwipeListener with empty callbacks, to override only the ones needed.
 */
public class SimpleSwipeListener implements SwipeListener {
    @Override
    public void onClose(ZSwipeItem layout) {
    }

    @Override
    public void onStartClose(ZSwipeItem layout) {
    }

    @Override
    public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
    }

    @Override
    public void onOpen(ZSwipeItem layout) {
    }

    @Override
    public void onStartOpen(ZSwipeItem layout) {
    }
}
