/*
 * Wraps a transit path segment for scripts by copying its dwell time, saved-rail id, stop index,
 * distances and direction-ordered end positions into final fields, and exposes a RailCompat for
 * its rail. Instances come from one of two sources. Real PathData leaves several getters still
 * consulting the wrapped object. synthetic() builds a metadata-only path with null data, a
 * synthetic rail and both ends at the origin. liveView adapts a supplier of PathData lists into a
 * read-only list that wraps elements lazily and reuses wrappers while the underlying elements stay
 * the same.
 */
package cn.garvelio.rte.scripting.compat;

import java.util.AbstractList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.tool.Angle;

public final class PathDataCompat {

	public final RailCompat rail;
	public final org.mtr.core.data.PathData data;
	public final Position startingPos, endingPos;
	public final boolean reversePositions;

	public final long dwellTime;
	public final long dwellTimeMillis;
	public final double savedRailBaseId;
	public final long savedRailBaseIdLong;
	public final int stopIndex;

	public final double startDistance;
	public final double endDistance;

	public PathDataCompat(org.mtr.core.data.PathData pathData) {
		this.data = pathData;
		// The rail's default direction follows the path's reversePositions, so
		// getPosition(distance) samples the rail in travel order.
		this.rail = new RailCompat(pathData.getRail(), pathData.reversePositions);
		this.reversePositions = pathData.reversePositions;
		this.dwellTimeMillis = pathData.getDwellTime();
		// Integer division of the millisecond value by 500; for example, 1250 gives 2 and 499
		// gives 0.
		this.dwellTime = this.dwellTimeMillis / 500;
		this.savedRailBaseIdLong = pathData.getSavedRailBaseId();
		// The same id widened to double, which cannot hold every long above 2^53 exactly;
		// getSavedRailBaseIdLong keeps the exact value.
		this.savedRailBaseId = this.savedRailBaseIdLong;
		this.stopIndex = pathData.getStopIndex();
		this.startDistance = pathData.getStartDistance();
		this.endDistance = pathData.getEndDistance();
		final Position ordered1 = pathData.getOrderedPosition1();
		final Position ordered2 = pathData.getOrderedPosition2();
		// When positions are reversed, ordered position 2 becomes the start, so startingPos and
		// endingPos follow travel direction rather than storage order.
		this.startingPos = pathData.reversePositions ? ordered2 : ordered1;
		this.endingPos = pathData.reversePositions ? ordered1 : ordered2;
	}

	/**
	 * Builds a metadata-only path that is not reversed and has both ends at the origin, so any two
	 * synthetic paths satisfy isSameRail with each other.
	 */
	private PathDataCompat(double railLength, long speedLimitKilometersPerHour, boolean platform, long dwellTimeMillis, long savedRailBaseIdLong, int stopIndex, double startDistance, double endDistance) {
		this.data = null;
		this.rail = RailCompat.synthetic(railLength, speedLimitKilometersPerHour, platform);
		this.reversePositions = false;
		this.dwellTimeMillis = dwellTimeMillis;
		this.dwellTime = dwellTimeMillis / 500;
		this.savedRailBaseIdLong = savedRailBaseIdLong;
		this.savedRailBaseId = savedRailBaseIdLong;
		this.stopIndex = stopIndex;
		this.startDistance = startDistance;
		this.endDistance = endDistance;
		this.startingPos = new Position(0, 0, 0);
		this.endingPos = new Position(0, 0, 0);
	}

	public static PathDataCompat synthetic(double railLength, long speedLimitKilometersPerHour, boolean platform, long dwellTimeMillis, long savedRailBaseIdLong, int stopIndex, double startDistance, double endDistance) {
		return new PathDataCompat(railLength, speedLimitKilometersPerHour, platform, dwellTimeMillis, savedRailBaseIdLong, stopIndex, startDistance, endDistance);
	}

	/**
	 * Every get and size call asks the supplier for the current list, so the view follows whatever
	 * list the supplier returns at that moment.
	 */
	public static List<PathDataCompat> liveView(Supplier<List<org.mtr.core.data.PathData>> source) {
		return new AbstractList<>() {
			private List<org.mtr.core.data.PathData> cachedSource;
			private PathDataCompat[] cachedWrappers = new PathDataCompat[0];

			@Override
			public PathDataCompat get(int index) {
				final List<org.mtr.core.data.PathData> current = source.get();
				// A different list object or a changed size drops every cached wrapper; otherwise
				// wrappers survive across calls.
				if (current != cachedSource || cachedWrappers.length != current.size()) {
					cachedSource = current;
					cachedWrappers = new PathDataCompat[current.size()];
				}
				if (index < 0 || index >= cachedWrappers.length) {
					throw new IndexOutOfBoundsException(index);
				}
				// Reuse is checked by identity, so a wrapper is rebuilt when the element at this
				// index is a different PathData object from the one it wraps.
				if (cachedWrappers[index] == null || cachedWrappers[index].data != current.get(index)) {
					cachedWrappers[index] = new PathDataCompat(current.get(index));
				}
				return cachedWrappers[index];
			}

			@Override
			public int size() {
				return source.get().size();
			}
		};
	}

	public RailCompat getRail() {
		return rail;
	}

	public long getDwellTime() {
		return dwellTime;
	}

	public long getDwellTimeMillis() {
		return dwellTimeMillis;
	}

	public double getSavedRailBaseId() {
		return savedRailBaseId;
	}

	public long getSavedRailBaseIdLong() {
		return savedRailBaseIdLong;
	}

	public int getStopIndex() {
		return stopIndex;
	}

	public double getStartDistance() {
		return startDistance;
	}

	public double getEndDistance() {
		return endDistance;
	}

	public ScriptVector getPosition(double distance) {
		return rail.getPosition(distance);
	}

	public double getRailLength() {
		// Real paths ask PathData, while synthetic ones return the length given to synthetic().
		return data == null ? rail.getLength() : data.getRailLength();
	}

	public double getSpeedLimitMetersPerMillisecond() {
		// Synthetic rails have one speed for both directions, so reversePositions makes no
		// difference there.
		return data == null ? rail.getSpeedLimitMetersPerMillisecond(reversePositions) : data.getSpeedLimitMetersPerMillisecond();
	}

	public long getSpeedLimitKilometersPerHour() {
		return data == null ? rail.getSpeedLimitKilometersPerHour(reversePositions) : data.getSpeedLimitKilometersPerHour();
	}

	public boolean isDescending() {
		// Synthetic paths never report descending.
		return data != null && data.isDescending();
	}

	public boolean isSameRail(PathDataCompat other) {
		// Matches paths over the same two end positions in the same direction; isOppositeRail
		// matches the same positions travelled the other way.
		return other != null && startingPos.equals(other.startingPos) && endingPos.equals(other.endingPos);
	}

	public boolean isOppositeRail(PathDataCompat other) {
		return other != null && startingPos.equals(other.endingPos) && endingPos.equals(other.startingPos);
	}

	public UUID getRailProduct() {
		// Each end is packed into a long and the smaller value goes first, so a path and its
		// reverse yield the same UUID.
		final long hash1 = blockPosAsLong(startingPos);
		final long hash2 = blockPosAsLong(endingPos);
		return new UUID(Math.min(hash1, hash2), Math.max(hash1, hash2));
	}

	private static long blockPosAsLong(Position position) {
		// X and Z keep their low 26 bits and Y keeps its low 12 bits, placed at bit offsets 38, 12
		// and 0; for example, (1, 3, 2) packs to 2^38 + 2·2^12 + 3.
		return (position.getX() & 0x3FFFFFFL) << 38 | (position.getZ() & 0x3FFFFFFL) << 12 | position.getY() & 0xFFFL;
	}

	public boolean matchesCondition(double distance) {
		// Only the start bound is checked: any distance at or past startDistance matches, and
		// endDistance sets no upper limit.
		return distance >= startDistance;
	}

	public Position getOrderedPosition1() {
		// This and the next three getters need a wrapper built from real PathData, because
		// synthetic wrappers hold null data.
		return data.getOrderedPosition1();
	}

	public Position getOrderedPosition2() {
		return data.getOrderedPosition2();
	}

	public Angle getFacingStart() {
		return data.getFacingStart();
	}

	public String getHexId(boolean reversePosition) {
		return data.getHexId(reversePosition);
	}

	@Override
	public String toString() {
		// Synthetic paths print only their distance range, for example MetadataPath[0.0, 12.5].
		return data == null ? "MetadataPath[" + startDistance + ", " + endDistance + "]" : data.toString();
	}
}
