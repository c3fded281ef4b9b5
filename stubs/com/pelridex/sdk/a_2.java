// Stand-in for the pelridex (YLB) ad SDK, under the names its obfuscated build gives: plain placeholder ads, no network.
package com.pelridex.sdk;

import android.content.Context;

/** The SDK's init settings, made by its builder a_3. */
public class a_2 {

    String appId;
    boolean test;
    Context context;

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 ʻ(String appId) {
            config.appId = appId;
            return this;
        }

        public a_3 ʻ(boolean test) {
            config.test = test;
            return this;
        }

        public a_3 ʻ(Context context) {
            config.context = context.getApplicationContext();
            return this;
        }

        public a_2 ʻ() {
            return config;
        }
    }
}
