// Stand-in for the NetEase IM SDK's Observer: receives events from a service.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
