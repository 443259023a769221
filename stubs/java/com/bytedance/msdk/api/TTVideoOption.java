// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): video options (placeholders have no video; ignored).
package com.bytedance.msdk.api;

public class TTVideoOption {

    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            return this;
        }

        public Builder setGDTExtraOption(GDTExtraOption option) {
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption();
        }
    }
}
