// Stand-in for the pelridex (YLB) ad SDK, under the names its obfuscated build gives: plain placeholder ads, no network.
package com.pelridex.sdk;

/** A reward video request, made by its builder a_2: position id, count, user data. */
public class e {

    String posId;
    int count;
    String extra;

    public static class a_2 {
        private final e request = new e();

        public a_2 ʻ(String posId) {
            request.posId = posId;
            return this;
        }

        public a_2 ʻ(int count) {
            request.count = count;
            return this;
        }

        public a_2 ʼ(String extra) {
            request.extra = extra;
            return this;
        }

        public e ʻ() {
            return request;
        }
    }
}
