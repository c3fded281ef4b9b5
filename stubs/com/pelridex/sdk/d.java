// Stand-in for the pelridex (YLB) ad SDK, under the names its obfuscated build gives: plain placeholder ads, no network.
package com.pelridex.sdk;

/** The SDK entry: init, then reward video requests. */
public class d {

    private static final d INSTANCE = new d();

    /** Error code that the next request reports instead of an ad; 0 for none. Set by tests. */
    public static int nextError;

    public static void ʻ(a_2 config) {
        AdSdkConfig.init(config.context, config.appId, config.test);
    }

    public static d ʻ() {
        return INSTANCE;
    }

    public void ʻ(e request, f.b_2 callback) {
        int error = nextError;
        nextError = 0;
        if (error != 0) {
            callback.ʻ(error, "stand-in error");
        } else {
            callback.ʻ(new f(request));
        }
    }
}
