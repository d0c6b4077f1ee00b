/*
 * Holds one platform entry of a route, either wrapping RoutePlatformData or carrying only a
 * platform id, with empty or null results when no delegate exists.
 */
package cn.garvelio.rte.scripting.compat;

import org.mtr.core.data.Platform;
import org.mtr.core.data.RoutePlatformData;

public class RoutePlatformCompat {

    private final RoutePlatformData delegate;

    public final long platformId;

    public RoutePlatformCompat(RoutePlatformData rpd) {
        delegate = rpd;
        // Reads the platform twice; a null platform gives id 0.
        platformId = rpd.getPlatform() != null ? rpd.getPlatform().getId() : 0;
    }

    public RoutePlatformCompat(long platformId) {
        delegate = null;
        this.platformId = platformId;
    }

    public String getCustomDestination() {
        return delegate != null ? delegate.getCustomDestination() : "";
    }

    public Platform getPlatform() {
        return delegate != null ? delegate.getPlatform() : null;
    }
}
