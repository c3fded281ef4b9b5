// Stand-in for the pelridex (YLB) ad SDK, under the names its obfuscated build gives: plain placeholder ads, no network.
package com.pelridex.sdk;

import android.content.Context;

/** What the SDK was initialised with; the SDK's own parts read it back. */
public class AdSdkConfig {

    private static Context context;
    private static String appId = "";
    private static boolean test;

    static void init(Context appContext, String id, boolean isTest) {
        context = appContext;
        appId = id;
        test = isTest;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isTest() {
        return test;
    }

    public static String getAppChannel() {
        return "";
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }
}
