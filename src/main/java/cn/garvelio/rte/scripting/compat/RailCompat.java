/*
 * Gives scripts a view of a rail in one of two modes. It either wraps a real Rail, forwarding most
 * queries to it or its RailMath, or is synthetic, built from a length, a km/h limit and a platform
 * flag with no Rail behind it. Each query checks the synthetic flag first and, in that mode,
 * returns fixed defaults such as the origin for positions, STRAIGHT for the shape and TRAIN for
 * the transport mode. The nested RailTypeCompat summarises the speed limit and rail kind, and the
 * collision setters forward to RailCollisionScriptApi.
 */
package cn.garvelio.rte.scripting.compat;

import cn.garvelio.rte.data.RailExtraSupplier;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.RailMath;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;

public final class RailCompat {

	private final double syntheticLength;
	private final boolean synthetic;
	/**
	 * Direction used by the one-argument getPosition.
	 */
	private final boolean defaultReverse;
	public final Rail data;
	public final RailMath railMath;
	public final double speedLimit1MetersPerMillisecond;
	public final double speedLimit2MetersPerMillisecond;
	public final RailTypeCompat railType;

	private RailCompat(double length, long speedLimitKilometersPerHour, boolean platform) {
		this.data = null;
		this.railMath = null;
		// Dividing km/h by 3600 gives metres per millisecond, so 72 becomes 0.02; both directions
		// share this value.
		this.speedLimit1MetersPerMillisecond = speedLimitKilometersPerHour / 3600.0;
		this.speedLimit2MetersPerMillisecond = this.speedLimit1MetersPerMillisecond;
		this.railType = new RailTypeCompat(speedLimitKilometersPerHour, platform);
		this.syntheticLength = length;
		this.synthetic = true;
		this.defaultReverse = false;
	}

	public static RailCompat synthetic(double length, long speedLimitKilometersPerHour, boolean platform) {
		return new RailCompat(length, speedLimitKilometersPerHour, platform);
	}

	public RailCompat(Rail data) {
		this(data, false);
	}

	public RailCompat(Rail data, boolean defaultReverse) {
		this.defaultReverse = defaultReverse;
		this.data = data;
		this.railMath = data.railMath;
		this.speedLimit1MetersPerMillisecond = data.speedLimit1MetersPerMillisecond;
		this.speedLimit2MetersPerMillisecond = data.speedLimit2MetersPerMillisecond;
		this.railType = new RailTypeCompat(data);
		this.syntheticLength = 0;
		this.synthetic = false;
	}

	public static final class RailTypeCompat {

		public final long speedLimit;
		public final boolean isSavedRail;
		public final String name;
		public final boolean hasSavedRail;
		public final double maxBlocksPerTick;
		public final boolean canAccelerate;
		public final boolean hasSignal;

		RailTypeCompat(long speedLimitKmph, boolean isSavedRail) {
			this.speedLimit = speedLimitKmph;
			this.isSavedRail = isSavedRail;
			this.hasSavedRail = isSavedRail;
			// The km/h limit divided by 72, so 144 gives 2.0.
			this.maxBlocksPerTick = speedLimitKmph / 72.0;
			this.canAccelerate = true;
			this.hasSignal = true;
			this.name = isSavedRail ? "PLATFORM" : "NORMAL";
		}

		RailTypeCompat(Rail rail) {
			long limit;
			try {
				// The forward limit is tried first, a limit of 0 or less falls back to the reverse
				// direction, and any exception leaves the limit at 0.
				limit = rail.getSpeedLimitKilometersPerHour(false);
				if (limit <= 0) limit = rail.getSpeedLimitKilometersPerHour(true);
			} catch (Exception e) {
				limit = 0L;
			}
			this.speedLimit = limit;
			this.isSavedRail = rail.isPlatform() || rail.isSiding();
			this.hasSavedRail = this.isSavedRail;
			this.maxBlocksPerTick = limit / 72.0;
			this.canAccelerate = rail.canAccelerate();
			this.hasSignal = true;
			// Turn-back takes precedence, then platform, then siding, and anything else is NORMAL.
			this.name = rail.canTurnBack() ? "TURN_BACK" : (this.isSavedRail ? (rail.isPlatform() ? "PLATFORM" : "SIDING") : "NORMAL");
		}

		public long getSpeedLimit() {
			return speedLimit;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public ScriptVector getPosition(double distance) {
		return getPosition(distance, defaultReverse);
	}

	public ScriptVector getPosition(double distance, boolean reverse) {
		if (synthetic) {
			return new ScriptVector(0, 0, 0);
		}
		return ScriptVector.of(railMath.getPosition(distance, reverse));
	}

	public double getLength() {
		if (synthetic) {
			return syntheticLength;
		}
		return railMath.getLength();
	}

	public String getShape() {
		if (synthetic) {
			return "STRAIGHT";
		}
		final Rail.Shape shape = railMath.getShape();
		// A null shape gives an empty string instead of failing.
		return shape == null ? "" : shape.name();
	}

	public String getHexId() {
		return synthetic ? "" : data.getHexId();
	}

	public boolean isValid() {
		return synthetic || data.isValid();
	}

	public boolean isPlatform() {
		// For synthetic rails, the platform flag given to synthetic() answers this.
		return synthetic ? railType.isSavedRail : data.isPlatform();
	}

	public boolean isSiding() {
		return !synthetic && data.isSiding();
	}

	public boolean canTurnBack() {
		return !synthetic && data.canTurnBack();
	}

	public boolean canAccelerate() {
		return synthetic || data.canAccelerate();
	}

	public TransportMode getTransportMode() {
		return synthetic ? TransportMode.TRAIN : data.getTransportMode();
	}

	public int getOpeningDirection() {
		// Requires the wrapped Rail to implement RailExtraSupplier, because the cast is not
		// checked first.
		return synthetic ? 0 : ((RailExtraSupplier) data).getOpeningDirection();
	}

	public int getOpeningDirectionRaw() {
		return synthetic ? 0 : ((RailExtraSupplier) data).getOpeningDirectionRaw();
	}

	public Angle getStartAngle(boolean reversePosition) {
		return synthetic ? Angle.N : data.getStartAngle(reversePosition);
	}

	public double getSpeedLimitMetersPerMillisecond(boolean reverse) {
		return synthetic ? speedLimit1MetersPerMillisecond : data.getSpeedLimitMetersPerMillisecond(reverse);
	}

	public long getSpeedLimitKilometersPerHour(boolean reverse) {
		// Synthetic rails ignore direction and return the limit they were built with.
		return synthetic ? railType.speedLimit : data.getSpeedLimitKilometersPerHour(reverse);
	}

	public boolean closeTo(Position position, double blockDistance) {
		return !synthetic && data.closeTo(position, blockDistance);
	}

	public boolean setCollisionColumns(String columns) {
		// Synthetic rails return false without queuing anything; otherwise true means the change
		// was queued.
		return !synthetic && RailCollisionScriptApi.setColumns(this, columns);
	}

	public boolean setCollisionLayout(String layout) {
		return !synthetic && RailCollisionScriptApi.setLayout(this, layout);
	}

	public boolean clearCollisionLayout() {
		return !synthetic && RailCollisionScriptApi.clearLayout(this);
	}

	@Override
	public String toString() {
		return synthetic ? "SyntheticRail" : data.toString();
	}
}
