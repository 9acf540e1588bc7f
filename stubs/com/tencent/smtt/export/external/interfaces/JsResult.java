// Stand-in for the Tencent X5 web kit's JS dialog result; the stand-in WebView hands it on to android's JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
