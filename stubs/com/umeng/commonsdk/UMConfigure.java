// Stand-in for Umeng analytics (com.umeng.commonsdk.UMConfigure): records the init only; no network.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static Context context;
    public static int deviceType;
    public static String pushSecret;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.context = context;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
