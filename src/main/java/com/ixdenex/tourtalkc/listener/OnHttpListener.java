/*
 * Callbacks through which Http reports success, server state codes and failures per request.
 */
package com.ixdenex.tourtalkc.listener;

public interface OnHttpListener {
    public void httpDone(int httpId, String result);
    public void dataError(int httpId, String statusCode, String result);
    public void httpError(int httpId);
}
