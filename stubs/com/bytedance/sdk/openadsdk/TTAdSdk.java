// Stand-in for the Pangle (CSJ) ad SDK: plain placeholder ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static TTAdConfig config;

    /** Error code that the next {@code failures} ad requests report instead of an ad. Set by tests. */
    public static int error;
    public static int failures;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static int takeError() {
        if (failures <= 0) {
            return 0;
        }
        failures--;
        return error;
    }
}
