// Stand-in for the host rail mod's RailType: the kinds of rail its rail connector items build, each with its speed limit,
// shape and flags.
package org.mtr.data;

import org.mtr.core.data.Rail;

public enum RailType {
	SPEED_20(20, Rail.Shape.QUADRATIC, false, true, false),
	SPEED_40(40, Rail.Shape.QUADRATIC, false, true, false),
	SPEED_60(60, Rail.Shape.QUADRATIC, false, true, false),
	SPEED_80(80, Rail.Shape.QUADRATIC, false, true, false),
	SPEED_120(120, Rail.Shape.QUADRATIC, false, true, false),
	SPEED_160(160, Rail.Shape.QUADRATIC, false, true, false),
	SPEED_200(200, Rail.Shape.QUADRATIC, false, true, false),
	SPEED_300(300, Rail.Shape.QUADRATIC, false, true, false),
	PLATFORM(80, Rail.Shape.QUADRATIC, false, true, true),
	SIDING(40, Rail.Shape.QUADRATIC, false, true, true),
	TURN_BACK(80, Rail.Shape.QUADRATIC, false, true, false),
	CABLE_CAR(30, Rail.Shape.CABLE, false, false, false),
	CABLE_CAR_STATION(2, Rail.Shape.QUADRATIC, false, false, false),
	RUNWAY(300, Rail.Shape.QUADRATIC, true, false, false),
	AIRPLANE_DUMMY(900, Rail.Shape.QUADRATIC, true, false, false);

	public final int speedLimit;
	public final Rail.Shape railShape;
	public final boolean canAccelerate;
	public final boolean hasSignal;
	public final boolean isSavedRail;

	RailType(int speedLimit, Rail.Shape railShape, boolean canAccelerate, boolean hasSignal, boolean isSavedRail) {
		this.speedLimit = speedLimit;
		this.railShape = railShape;
		this.canAccelerate = canAccelerate;
		this.hasSignal = hasSignal;
		this.isSavedRail = isSavedRail;
	}
}
