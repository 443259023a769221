// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): SDK settings (they shape real creatives only; placeholders ignore them).
package com.bytedance.msdk.api;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder openAdnTest(boolean open) {
            return this;
        }

        public Builder isPanglePaid(boolean paid) {
            return this;
        }

        public Builder setPublisherDid(String did) {
            return this;
        }

        public Builder openDebugLog(boolean open) {
            return this;
        }

        public Builder usePangleTextureView(boolean use) {
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            return this;
        }

        public Builder allowPangleShowNotify(boolean allow) {
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... types) {
            return this;
        }

        public Builder needPangleClearTaskReset(String... activities) {
            return this;
        }

        public Builder setUserInfoForSegment(UserInfoForSegment segment) {
            return this;
        }

        /**
         * Returns a fresh config that holds none of the builder's values, while the real SDK's
         * config carries what was set on the builder.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
