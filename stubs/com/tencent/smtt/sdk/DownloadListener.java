// Stand-in for the Tencent X5 web kit's download listener; the stand-in WebView hands android's calls on to it.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
