// Stand-in for the GDT (Tencent) ad SDK: plain placeholder ads, no network.
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {

    public enum AutoPlayPolicy {
        WIFI(0);

        private final int policy;

        AutoPlayPolicy(int policy) {
            this.policy = policy;
        }

        public int getPolicy() {
            return policy;
        }
    }
}
