// Stand-in for the Tencent X5 web kit's extension interface; the stand-in WebView never hands one out.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {

    Object invokeMiscMethod(String method, Bundle args);

    void setScrollBarFadingEnabled(boolean enabled);
}
