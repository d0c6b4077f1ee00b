// Stand-in for the host rail mod's PathData: one rail of a vehicle's path, travelled from a start position to an end
// position, with its distances along the whole path and the dwell time when it is a stop.
package org.mtr.core.data;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class PathData implements SerializedDataBase {

	private Rail rail;
	private long savedRailBaseId;
	private long dwellTime;
	private long stopIndex;
	private double startDistance;
	private double endDistance;
	private Position startPosition;
	private Position endPosition;
	public final boolean reversePositions;

	public PathData(Rail rail, long savedRailBaseId, long dwellTime, long stopIndex, Position startPosition, Position endPosition) {
		this.rail = rail;
		this.savedRailBaseId = savedRailBaseId;
		this.dwellTime = dwellTime;
		this.stopIndex = stopIndex;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		reversePositions = startPosition.compareTo(endPosition) > 0;
	}

	public PathData(Rail rail, long savedRailBaseId, long dwellTime, long stopIndex, double startDistance, double endDistance, Position startPosition, Angle startAngle, Position endPosition, Angle endAngle) {
		this(rail, savedRailBaseId, dwellTime, stopIndex, startPosition, endPosition);
		this.startDistance = startDistance;
		this.endDistance = endDistance;
	}

	public PathData(ReaderBase readerBase) {
		startPosition = new Position(readerBase.getChild("startPosition"));
		endPosition = new Position(readerBase.getChild("endPosition"));
		updateData(readerBase);
		reversePositions = startPosition.compareTo(endPosition) > 0;
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		readerBase.unpackLong("savedRailBaseId", value -> savedRailBaseId = value);
		readerBase.unpackLong("dwellTime", value -> dwellTime = value);
		readerBase.unpackLong("stopIndex", value -> stopIndex = value);
		readerBase.unpackDouble("startDistance", value -> startDistance = value);
		readerBase.unpackDouble("endDistance", value -> endDistance = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeLong("savedRailBaseId", savedRailBaseId);
		writerBase.writeLong("dwellTime", dwellTime);
		writerBase.writeLong("stopIndex", stopIndex);
		writerBase.writeDouble("startDistance", startDistance);
		writerBase.writeDouble("endDistance", endDistance);
		startPosition.serializeData(writerBase.writeChild("startPosition"));
		endPosition.serializeData(writerBase.writeChild("endPosition"));
	}

	/**
	 * The heading into the rail at the start position.
	 */
	public Angle getFacingStart() {
		return rail == null ? null : rail.getStartAngle(startPosition);
	}

	public String getHexId(boolean reversePosition) {
		return reversePosition ? TwoPositionsBase.getHexId(endPosition, startPosition) + "-" : TwoPositionsBase.getHexId(startPosition, endPosition);
	}

	public boolean isDescending() {
		return endPosition.getY() < startPosition.getY();
	}

	public Rail getRail() {
		return rail;
	}

	public double getRailLength() {
		return rail == null ? 0 : rail.railMath.getLength();
	}

	/**
	 * The point at a distance along the whole path, which must lie on this rail; the tilt is not modelled (0).
	 */
	public PositionAndTiltAngle getPositionAndTiltAngle(double value) {
		final boolean reverse = !rail.getPosition1().equals(startPosition);
		return new PositionAndTiltAngle(rail.railMath.getPosition(value - startDistance, reverse), 0);
	}

	public long getSpeedLimitKilometersPerHour() {
		return rail == null ? 0 : rail.getSpeedLimitKilometersPerHour(!rail.getPosition1().equals(startPosition));
	}

	public double getSpeedLimitMetersPerMillisecond() {
		return rail == null ? 0 : rail.getSpeedLimitMetersPerMillisecond(startPosition);
	}

	public long getSavedRailBaseId() {
		return savedRailBaseId;
	}

	public long getDwellTime() {
		return dwellTime;
	}

	public int getStopIndex() {
		return (int) stopIndex;
	}

	public double getStartDistance() {
		return startDistance;
	}

	public double getEndDistance() {
		return endDistance;
	}

	public Position getStartPosition() {
		return startPosition;
	}

	public Position getEndPosition() {
		return endPosition;
	}

	public Position getOrderedPosition1() {
		return reversePositions ? endPosition : startPosition;
	}

	public Position getOrderedPosition2() {
		return reversePositions ? startPosition : endPosition;
	}

	public boolean isSameRail(PathData pathData) {
		return startPosition.equals(pathData.startPosition) && endPosition.equals(pathData.endPosition);
	}

	public boolean isOppositeRail(PathData pathData) {
		return startPosition.equals(pathData.endPosition) && endPosition.equals(pathData.startPosition);
	}

	/**
	 * Finds each rail in the data and lays the rails end to end from 0.
	 */
	public static void writePathCache(ObjectArrayList<PathData> path, Data data, TransportMode transportMode) {
		for (final PathData pathData : path) {
			final Rail rail = data.getRail(pathData.startPosition, pathData.endPosition);
			if (rail != null) {
				pathData.rail = rail;
			}
		}
		writeDistances(path, 0);
	}

	/**
	 * Lays the rails end to end from the given distance, so each knows its distances along the path.
	 */
	public static void writeDistances(ObjectArrayList<PathData> path, double startDistance) {
		double distance = startDistance;
		for (final PathData pathData : path) {
			pathData.startDistance = distance;
			distance += pathData.getRailLength();
			pathData.endDistance = distance;
		}
	}
}
