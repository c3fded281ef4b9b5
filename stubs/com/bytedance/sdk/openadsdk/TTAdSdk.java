// Stand-in for the Pangle (CSJ) ad SDK: plain placeholder ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static TTAdConfig config;

    /** Error code that the next ad request reports instead of an ad; 0 for none. Set by tests. */
    public static int nextError;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static int takeError() {
        int error = nextError;
        nextError = 0;
        return error;
    }
}
