// Stand-in for the map vendor's location SDK (no registry serves it): no location is requested.
package com.quavolin.core.utils.external.gaode;

/**
 * Starts a one-off location request at startup.
 */
public class AMapLocationTool {
    /**
     * Created once when the class loads; getInstance always returns this same instance.
     */
    private static final AMapLocationTool sInstance = new AMapLocationTool();

    public static AMapLocationTool getInstance() {
        return sInstance;
    }

    public void location() {
    }
}
