/*
 * Maps the theme number held in BBConfig to the app's main colour, as a packed ARGB int with full
 * alpha.
 */
package com.quavolin.core.constant;

import com.quavolin.core.config.BBConfig;

public class BBConstant {
    /**
     * The default theme's purple, used for selected tabs and titles.
     */
    public static final int COLOR_MAIN_PURPLE = 0xFF8462F6;

    /**
     * Theme 1 blue, theme 2 green, any other theme the default purple.
     */
    public static int getMainThemeColor() {
        // The theme is read on every call, so a later BBConfig.setTheme changes what this returns.
        switch (BBConfig.getTheme()) {
            case 1:
                return 0xFF1283FF;
            case 2:
                return 0xFF77C727;
            default:
                return COLOR_MAIN_PURPLE;
        }
    }
}
