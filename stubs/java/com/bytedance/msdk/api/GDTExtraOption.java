// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): GDT video options (placeholders have no video; ignored).
package com.bytedance.msdk.api;

public class GDTExtraOption {

    public static class Builder {
        public Builder setGDTAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setGDTDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setGDTEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setGDTEnableUserControl(boolean enable) {
            return this;
        }

        public Builder setGDTMaxVideoDuration(int seconds) {
            return this;
        }

        public Builder setGDTMinVideoDuration(int seconds) {
            return this;
        }

        public Builder setFeedExpressType(int type) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDownAPPConfirmPolicy(int policy) {
            return this;
        }

        public Builder setBrowserType(int type) {
            return this;
        }

        /**
         * Every setter here ignores its argument, so build gives an empty option; the SDK's
         * builder keeps each setting.
         */
        public GDTExtraOption build() {
            return new GDTExtraOption();
        }
    }
}
