// Stand-in for the host rail mod's RouteType.
package org.mtr.core.data;

public enum RouteType {NORMAL, LIGHT_RAIL, HIGH_SPEED}
