// Stand-in for the Tencent X5 web kit's permission request; the stand-in WebView hands it on to android's.
package com.tencent.smtt.export.external.interfaces;

public interface PermissionRequest {

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
