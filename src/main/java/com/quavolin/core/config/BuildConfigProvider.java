/*
 * Holds one process-wide Config that reports build settings such as debug mode, version and
 * feature switches. getConfig returns null until setConfig has run.
 */
package com.quavolin.core.config;

public class BuildConfigProvider {

    private static Config sConfig;

    public static Config getConfig() {
        return sConfig;
    }

    public static void setConfig(Config config) {
        if (sConfig != null) {
            // Any second call throws, even with the same instance, so the first config stays in
            // place for the life of the process.
            throw new IllegalStateException("config already be set");
        }
        sConfig = config;
    }

    public interface Config {
        boolean isDebug();

        boolean isPreviewVersion();

        int getDebugScope();

        int getVersionCode();

        String getApplicationId();

        String getFlavor();

        String getVersionName();

        int getDefaultTheme();

        boolean isTest();

        int getVersionType();

        boolean isSupportLeVideoAccountSystem();

        boolean isEnableMoreAction();

        boolean isEnableHistoryItem();

        boolean isEnablePreferSettings();

        boolean isEnableMine();

        String getVariant();

        String getBuildType();

        String getAppName();

        String getFrom();

        boolean isEnableVideoDetail();

        boolean isEnableLive();
    }
}
