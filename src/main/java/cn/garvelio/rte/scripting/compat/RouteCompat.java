/*
 * Presents an MTR route to scripts as read-only public fields, copied once when the object is
 * built. It can be built from a full Route, which is kept as the delegate, or from a
 * SimplifiedRoute, which has no delegate; in that case fields the simplified form lacks get fixed
 * defaults, and getMtr4Route and getDestination return null. The platform list keeps the source's
 * platform order, which the first, last and index lookups rely on.
 */
package cn.garvelio.rte.scripting.compat;

import java.util.ArrayList;
import java.util.List;

import org.mtr.core.data.Route;
import org.mtr.core.data.RoutePlatformData;
import org.mtr.core.data.RouteType;
import org.mtr.core.data.SimplifiedRoute;
import org.mtr.core.data.SimplifiedRoutePlatform;
import org.mtr.core.data.TransportMode;

public class RouteCompat {

    private final Route delegate;

    public final long id;
    public final String name;
    public final int color;
    public final TransportMode transportMode;
    public final Route.CircularState circularState;
    public final String routeNumber;
    public final boolean isHidden;
    public final RouteType routeType;
    public final boolean isLightRailRoute;
    public final boolean disableNextStationAnnouncements;
    public final List<RoutePlatformCompat> platformIds;

    public RouteCompat(Route route) {
        delegate = route;
        id = route.getId();
        name = route.getName();
        color = route.getColor();
        transportMode = route.getTransportMode();
        circularState = route.getCircularState();
        routeNumber = route.getRouteNumber();
        isHidden = route.getHidden();
        routeType = route.getRouteType();
        // Derived from the route type alone, so it is true only for RouteType.LIGHT_RAIL.
        isLightRailRoute = routeType == RouteType.LIGHT_RAIL;
        // Both constructors set this to false, whatever the source route holds.
        disableNextStationAnnouncements = false;
        List<RoutePlatformCompat> pids = new ArrayList<>();
        // Each RoutePlatformData gets its own wrapper, in source order, so list index i is the
        // route's i-th stop.
        for (RoutePlatformData rpd : route.getRoutePlatforms()) {
            pids.add(new RoutePlatformCompat(rpd));
        }
        platformIds = pids;
    }

    public RouteCompat(SimplifiedRoute simplified) {
        delegate = null;
        id = simplified.getId();
        name = simplified.getName();
        color = simplified.getColor();
        // SimplifiedRoute supplies no mode, number, hidden flag or type, so these defaults are
        // fixed here: TRAIN, "", false, NORMAL.
        transportMode = TransportMode.TRAIN;
        circularState = simplified.getCircularState();
        routeNumber = "";
        isHidden = false;
        routeType = RouteType.NORMAL;
        isLightRailRoute = false;
        disableNextStationAnnouncements = false;
        List<RoutePlatformCompat> pids = new ArrayList<>();
        for (SimplifiedRoutePlatform srp : simplified.getPlatforms()) {
            // Only the platform id is kept, so these entries have no delegate and return "" for a
            // custom destination.
            pids.add(new RoutePlatformCompat(srp.getPlatformId()));
        }
        platformIds = pids;
    }

    public Route getMtr4Route() {
        return delegate;
    }

    public String getDestination(int index) {
        // Null whenever the object was built from a SimplifiedRoute.
        return delegate != null ? delegate.getDestination(index) : null;
    }

    public long getFirstPlatformId() {
        // Returns 0 for an empty list; 0 is also what an entry holds when its platform was null.
        return platformIds.isEmpty() ? 0 : platformIds.get(0).platformId;
    }

    public long getLastPlatformId() {
        return platformIds.isEmpty() ? 0 : platformIds.get(platformIds.size() - 1).platformId;
    }

    public int getPlatformIdIndex(long platformId) {
        // Linear scan that returns the first match, so for ids [5, 9, 5] and platformId 5 the
        // result is 0; -1 means absent.
        for (int i = 0; i < platformIds.size(); i++) {
            if (platformIds.get(i).platformId == platformId) return i;
        }
        return -1;
    }

    public boolean containsPlatformId(long platformId) {
        return getPlatformIdIndex(platformId) >= 0;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public long getId() {
        return id;
    }
}
