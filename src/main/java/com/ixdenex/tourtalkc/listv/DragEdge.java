/*
 * Names the four sides of a swipe item that a drag can start from.
 */
package com.ixdenex.tourtalkc.listv;

public enum  DragEdge {
    Left,
    Right,
    Top,
    Bottom
}
