// Stand-in for the Tencent X5 web kit's geolocation callback; the stand-in WebView hands it on to android's.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {

    void invoke(String origin, boolean allow, boolean retain);
}
