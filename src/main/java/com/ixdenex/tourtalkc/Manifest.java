/*
 * Declares the app's custom permission name strings: one for incoming-call broadcasts and one for
 * receiving messages.
 */
package com.ixdenex.tourtalkc;

public final class Manifest {
  public static final class permission {
    /**
     * 来电广播权限
     */
    public static final String INCOMING_CALL = "com.ixdenex.tourtalkc.permission.INCOMING_CALL";
    /**
     * 消息接收
     */
    public static final String RECEIVE_MSG = "com.ixdenex.tourtalkc.permission.RECEIVE_MSG";
  }
}
