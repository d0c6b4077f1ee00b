/*
 * Builds host rails by passing each call straight to the matching static factory on the host Rail
 * class. Arguments keep the same order, with no checks or changes added here.
 */
package cn.garvelio.rte.compat;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * Creates host rails; the single place that names the host's rail factories.
 */
public final class RailFactory {
	private RailFactory() {
	}

	/**
	 * The general form: both speed limits and every flag are given explicitly and forwarded in the
	 * order listed.
	 */
	public static Rail newRail(Position position1, Angle angle1, Position position2, Angle angle2, Rail.Shape shape, double verticalRadius, ObjectArrayList<String> styles, long speedLimit1, long speedLimit2, boolean isPlatform, boolean isSiding, boolean canAccelerate, boolean canConnectRemotely, boolean canHaveSignal, TransportMode transportMode) {
		return Rail.newRail(position1, angle1, position2, angle2, shape, verticalRadius, styles, speedLimit1, speedLimit2, isPlatform, isSiding, canAccelerate, canConnectRemotely, canHaveSignal, transportMode);
	}

	/**
	 * Takes no speed limits or flags; the host's newPlatformRail chooses them.
	 */
	public static Rail newPlatformRail(Position position1, Angle angle1, Position position2, Angle angle2, Rail.Shape shape, double verticalRadius, ObjectArrayList<String> styles, TransportMode transportMode) {
		return Rail.newPlatformRail(position1, angle1, position2, angle2, shape, verticalRadius, styles, transportMode);
	}

	/**
	 * Like newPlatformRail, but it forwards to the host's siding factory.
	 */
	public static Rail newSidingRail(Position position1, Angle angle1, Position position2, Angle angle2, Rail.Shape shape, double verticalRadius, ObjectArrayList<String> styles, TransportMode transportMode) {
		return Rail.newSidingRail(position1, angle1, position2, angle2, shape, verticalRadius, styles, transportMode);
	}

	/**
	 * Like newPlatformRail, but it forwards to the host's turn-back factory.
	 */
	public static Rail newTurnBackRail(Position position1, Angle angle1, Position position2, Angle angle2, Rail.Shape shape, double verticalRadius, ObjectArrayList<String> styles, TransportMode transportMode) {
		return Rail.newTurnBackRail(position1, angle1, position2, angle2, shape, verticalRadius, styles, transportMode);
	}
}
