// Stand-in for the Pangle (CSJ) ad SDK: plain placeholder ads, no network.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public String appId;
    public int[] directDownloadNetworkTypes;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * App name, texture view, theme, notify, multi-process, async init and the custom
         * controller are ignored here; Pangle's builder applies them.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder asyncInit(boolean async) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkTypes = types;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
