// Stand-in for the Tencent X5 web kit's value callback; the stand-in WebView hands android's on to it.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
