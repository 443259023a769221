// Stand-in for the hpplay (Lelink) cast SDK's LelinkSetting: the app's SDK credentials and version.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {
    public final String appId;
    public final String appSecret;
    public final String appVersion;

    private LelinkSetting(LelinkSettingBuilder builder) {
        appId = builder.appId;
        appSecret = builder.appSecret;
        appVersion = builder.appVersion;
    }

    public static class LelinkSettingBuilder {
        private final String appId;
        private final String appSecret;
        private String appVersion;

        public LelinkSettingBuilder(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public LelinkSettingBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public LelinkSetting build() {
            return new LelinkSetting(this);
        }
    }
}
