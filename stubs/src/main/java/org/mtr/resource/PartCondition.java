// Stand-in for the host's PartCondition: when a part of a vehicle model is drawn (always, with the doors open or
// closed on a side, moving one way, on a route).
package org.mtr.resource;

public enum PartCondition {NORMAL, DOORS_OPEN, DOORS_CLOSED, DOORS_LEFT_OPEN, DOORS_RIGHT_OPEN, DOORS_LEFT_CLOSED, DOORS_RIGHT_CLOSED, MOVING_FORWARDS, MOVING_BACKWARDS, ON_ROUTE_FORWARDS, ON_ROUTE_BACKWARDS}
