// Stand-in for the Tencent X5 web kit's SSL error handler; the stand-in WebView hands it on to android's.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
