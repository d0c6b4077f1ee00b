// Stand-in for the host rail mod's Rail: a track between two block positions with the headings at its ends, speed
// limits for each direction of travel, and its geometry (RailMath).
package org.mtr.core.data;

import org.mtr.core.generated.data.RailSchema;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.it.unimi.dsi.fastutil.ints.IntAVLTreeSet;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;


public class Rail extends RailSchema {

	public RailMath railMath;
	public double speedLimit1MetersPerMillisecond;
	public double speedLimit2MetersPerMillisecond;
	private final IntAVLTreeSet signalColors = new IntAVLTreeSet();
	private final LongArrayList blockingColors = new LongArrayList();
	private boolean blocked;

	public static final int DEFAULT_SPEED_LIMIT = 80;

	public Rail(ReaderBase readerBase) {
		super(readerBase);
		updateData(readerBase);
	}

	private Rail(Position position1, Angle angle1, Position position2, Angle angle2, Shape shape, double verticalRadius, ObjectArrayList<String> styles, long speedLimit1, long speedLimit2, boolean isPlatform, boolean isSiding, boolean canAccelerate, boolean canTurnBack, boolean canConnectRemotely, boolean canHaveSignal, TransportMode transportMode) {
		super(position1, angle1, position2, angle2, shape, verticalRadius, speedLimit1, speedLimit2, isPlatform, isSiding, canAccelerate, canTurnBack, canConnectRemotely, canHaveSignal, transportMode);
		this.styles.addAll(styles);
		postUpdateData();
	}

	public static Rail newRail(Position position1, Angle angle1, Position position2, Angle angle2, Shape shape, double verticalRadius, ObjectArrayList<String> styles, long speedLimit1, long speedLimit2, boolean isPlatform, boolean isSiding, boolean canAccelerate, boolean canConnectRemotely, boolean canHaveSignal, TransportMode transportMode) {
		return new Rail(position1, angle1, position2, angle2, shape, verticalRadius, styles, speedLimit1, speedLimit2, isPlatform, isSiding, canAccelerate, false, canConnectRemotely, canHaveSignal, transportMode);
	}

	public static Rail newPlatformRail(Position position1, Angle angle1, Position position2, Angle angle2, Shape shape, double verticalRadius, ObjectArrayList<String> styles, TransportMode transportMode) {
		return new Rail(position1, angle1, position2, angle2, shape, verticalRadius, styles, DEFAULT_SPEED_LIMIT, DEFAULT_SPEED_LIMIT, true, false, false, false, false, true, transportMode);
	}

	public static Rail newSidingRail(Position position1, Angle angle1, Position position2, Angle angle2, Shape shape, double verticalRadius, ObjectArrayList<String> styles, TransportMode transportMode) {
		return new Rail(position1, angle1, position2, angle2, shape, verticalRadius, styles, DEFAULT_SPEED_LIMIT, DEFAULT_SPEED_LIMIT, false, true, false, false, false, true, transportMode);
	}

	public static Rail newTurnBackRail(Position position1, Angle angle1, Position position2, Angle angle2, Shape shape, double verticalRadius, ObjectArrayList<String> styles, TransportMode transportMode) {
		return new Rail(position1, angle1, position2, angle2, shape, verticalRadius, styles, DEFAULT_SPEED_LIMIT, DEFAULT_SPEED_LIMIT, false, false, false, true, false, true, transportMode);
	}

	/**
	 * The same rail with other styles.
	 */
	public static Rail copy(Rail rail, ObjectArrayList<String> styles) {
		return new Rail(rail.position1, rail.angle1, rail.position2, rail.angle2, rail.shape, rail.verticalRadius, styles, rail.speedLimit1, rail.speedLimit2, rail.isPlatform, rail.isSiding, rail.canAccelerate, rail.canTurnBack, rail.canConnectRemotely, rail.canHaveSignal, rail.transportMode);
	}

	/**
	 * The same rail with another shape, vertical radius and speed limit (both directions that allow travel); the
	 * remaining values are tilt settings that this stand-in does not model.
	 */
	public static Rail copy(Rail rail, Shape shape, double verticalRadius, long speedLimit, double tilt1, double tilt2, double tilt3, double tilt4, double tilt5, double tilt6, double tilt7, double tilt8, double tilt9, double tilt10, double tilt11) {
		return new Rail(rail.position1, rail.angle1, rail.position2, rail.angle2, shape, verticalRadius, rail.styles, rail.speedLimit1 > 0 ? speedLimit : 0, rail.speedLimit2 > 0 ? speedLimit : 0, rail.isPlatform, rail.isSiding, rail.canAccelerate, rail.canTurnBack, rail.canConnectRemotely, rail.canHaveSignal, rail.transportMode);
	}

	/**
	 * Node facings are axes; each end's heading is the one of its two directions that points more toward the other end.
	 */
	public static ObjectObjectImmutablePair<Angle, Angle> getAngles(Position position1, float angleDegrees1, Position position2, float angleDegrees2) {
		final double heading = Math.toDegrees(Math.atan2(position2.getZ() - position1.getZ(), position2.getX() - position1.getX()));
		final Angle angle1 = Angle.fromAngle(angleDegrees1);
		final Angle angle2 = Angle.fromAngle(angleDegrees2);
		return new ObjectObjectImmutablePair<>(Angle.similarFacing(angle1.angleDegrees, (float) heading) ? angle1 : angle1.getOpposite(), Angle.similarFacing(angle2.angleDegrees, (float) heading + 180) ? angle2 : angle2.getOpposite());
	}

	@Override
	protected void postUpdateData() {
		railMath = new RailMath(position1, angle1, position2, angle2, shape, verticalRadius);
		speedLimit1MetersPerMillisecond = Utilities.kilometersPerHourToMetersPerMillisecond(speedLimit1);
		speedLimit2MetersPerMillisecond = Utilities.kilometersPerHourToMetersPerMillisecond(speedLimit2);
	}

	public boolean isValid() {
		return railMath.isValid() && (speedLimit1 > 0 || speedLimit2 > 0) && !(isPlatform && isSiding);
	}

	/**
	 * The heading into the rail at position 1, or at position 2 when getEnd is set.
	 */
	public Angle getStartAngle(boolean getEnd) {
		return getEnd ? angle2 : angle1;
	}

	public Angle getStartAngle(Position startPosition) {
		return position1.equals(startPosition) ? angle1 : position2.equals(startPosition) ? angle2 : null;
	}

	/**
	 * The limit when travelling from position 1 to position 2, or the other way when reversed.
	 */
	public double getSpeedLimitMetersPerMillisecond(boolean reversed) {
		return reversed ? speedLimit2MetersPerMillisecond : speedLimit1MetersPerMillisecond;
	}

	public long getSpeedLimitKilometersPerHour(boolean reversed) {
		return reversed ? speedLimit2 : speedLimit1;
	}

	/**
	 * The limit when setting off from the given end; 0 (no travel) from any other position.
	 */
	public double getSpeedLimitMetersPerMillisecond(Position startPosition) {
		return position1.equals(startPosition) ? speedLimit1MetersPerMillisecond : position2.equals(startPosition) ? speedLimit2MetersPerMillisecond : 0;
	}

	public Position getOtherPosition(Position position) {
		return position1.equals(position) ? position2 : position2.equals(position) ? position1 : null;
	}

	/**
	 * Whether a point of the rail lies within the distance of the block's centre.
	 */
	public boolean closeTo(Position position, double blockDistance) {
		final org.mtr.core.tool.Vector centre = new org.mtr.core.tool.Vector(position.getX() + 0.5, position.getY(), position.getZ() + 0.5);
		final double length = railMath.getLength();
		final int samples = Math.max(1, (int) Math.ceil(length));
		for (int i = 0; i <= samples; i++) {
			if (railMath.getPosition(length * i / samples, false).distanceTo(centre) <= blockDistance) {
				return true;
			}
		}
		return false;
	}

	public IntAVLTreeSet getSignalColors() {
		return signalColors;
	}

	public void copySignalColors(Rail rail) {
		signalColors.clear();
		signalColors.addAll(rail.signalColors);
	}

	/**
	 * Holds the rail as taken (for the given signal colours) until the end of the simulation step.
	 */
	public void blockRail(LongArrayList colors) {
		blocked = true;
		blockingColors.addAll(colors);
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void unblock() {
		blocked = false;
		blockingColors.clear();
	}

	public boolean isPlatform() {
		return isPlatform;
	}

	public boolean isSiding() {
		return isSiding;
	}

	public boolean canAccelerate() {
		return canAccelerate;
	}

	public boolean canTurnBack() {
		return canTurnBack;
	}

	public boolean canConnectRemotely() {
		return canConnectRemotely;
	}

	public boolean canHaveSignal() {
		return canHaveSignal;
	}

	public TransportMode getTransportMode() {
		return transportMode;
	}

	public ObjectImmutableList<String> getStyles() {
		return new ObjectImmutableList<>(styles);
	}

	public enum Shape {QUADRATIC, TWO_RADII, CABLE}
}
