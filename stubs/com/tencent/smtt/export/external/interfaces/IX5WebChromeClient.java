// Stand-in for the Tencent X5 web kit's chrome client interface: only its custom view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
