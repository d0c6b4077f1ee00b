// Stand-in for the host rail mod's SidingPathFinder: finds the rails from one platform or siding to another over the
// connected rails of the data, travelling only in a direction each rail allows, and returns them as path data.
package org.mtr.core.path;

import org.mtr.core.data.AreaBase;
import org.mtr.core.data.Data;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.SavedRailBase;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Objects;
import java.util.function.BiConsumer;

public class SidingPathFinder<T extends AreaBase<T, U>, U extends SavedRailBase<U, T>, V extends AreaBase<V, W>, W extends SavedRailBase<W, V>> extends PathFinder<SidingPathFinder.PositionAndAngle> {

	public final U startSavedRail;
	public final W endSavedRail;
	private final int stopIndex;
	private final TransportMode transportMode;
	private final Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> positionsToRail;
	private final Object2ObjectOpenHashMap<Position, Rail> runwaysInbound = new Object2ObjectOpenHashMap<>();
	private final ObjectOpenHashSet<Position> runwaysOutbound = new ObjectOpenHashSet<>();

	private static final int MAX_STEPS = 100000;

	public SidingPathFinder(Data data, U startSavedRail, W endSavedRail, int stopIndex) {
		super(startNodes(data, startSavedRail));
		this.startSavedRail = startSavedRail;
		this.endSavedRail = endSavedRail;
		this.stopIndex = stopIndex;
		transportMode = startSavedRail.getTransportMode();
		positionsToRail = data.positionsToRail;
	}

	/**
	 * Runs the search to its end. Returns the path from the start to the end saved rail, both included, or an empty list
	 * when they are not connected.
	 */
	protected ObjectArrayList<PathData> tick(long millisElapsed) {
		return tickAll();
	}

	public ObjectArrayList<PathData> tickAll() {
		final ObjectArrayList<PositionAndAngle> nodes = findPath(MAX_STEPS);
		final ObjectArrayList<PathData> path = new ObjectArrayList<>();
		if (nodes == null || nodes.isEmpty()) {
			return path;
		}
		final Position start = nodes.get(0).position;
		path.add(new PathData(positionsToRail.get(startSavedRail.getOtherPosition(start)).get(start), startSavedRail.getId(), dwellTime(startSavedRail), stopIndex, startSavedRail.getOtherPosition(start), start));
		for (int i = 1; i < nodes.size(); i++) {
			final Position from = nodes.get(i - 1).position;
			final Position to = nodes.get(i).position;
			path.add(new PathData(positionsToRail.get(from).get(to), 0, 0, stopIndex, from, to));
		}
		final Position end = nodes.get(nodes.size() - 1).position;
		path.add(new PathData(positionsToRail.get(end).get(endSavedRail.getOtherPosition(end)), endSavedRail.getId(), dwellTime(endSavedRail), stopIndex + 1, end, endSavedRail.getOtherPosition(end)));
		return path;
	}

	@Override
	protected ObjectArrayList<ConnectionDetails<PositionAndAngle>> getConnections(long elapsedTime, PositionAndAngle data, Long lastPlatformId) {
		final ObjectArrayList<ConnectionDetails<PositionAndAngle>> connections = new ObjectArrayList<>();
		final Object2ObjectOpenHashMap<Position, Rail> railConnections = positionsToRail.get(data.position);
		if (railConnections != null) {
			railConnections.forEach((position, rail) -> {
				final Angle startAngle = rail.getStartAngle(data.position);
				final Angle endAngle = rail.getStartAngle(position);
				final double speedLimit = rail.getSpeedLimitMetersPerMillisecond(data.position);
				if (speedLimit > 0 && endAngle != null && (data.angle == null || rail.canTurnBack() || startAngle != null && Angle.similarFacing(data.angle.angleDegrees, startAngle.angleDegrees))) {
					connections.add(new ConnectionDetails<>(new PositionAndAngle(position, endAngle.getOpposite()), Math.round(rail.railMath.getLength() / speedLimit), 0, 0));
				}
			});
		}
		return connections;
	}

	/**
	 * The end is reached at either end of the end saved rail, heading so that its rail can be entered.
	 */
	@Override
	protected boolean isEnd(PositionAndAngle data) {
		if (!endSavedRail.containsPos(data.position) || endSavedRail.getPosition1().equals(endSavedRail.getPosition2())) {
			return false;
		}
		final Object2ObjectOpenHashMap<Position, Rail> railConnections = positionsToRail.get(data.position);
		final Rail rail = railConnections == null ? null : railConnections.get(endSavedRail.getOtherPosition(data.position));
		final Angle startAngle = rail == null ? null : rail.getStartAngle(data.position);
		return rail != null && rail.getSpeedLimitMetersPerMillisecond(data.position) > 0 && (data.angle == null || rail.canTurnBack() || startAngle != null && Angle.similarFacing(data.angle.angleDegrees, startAngle.angleDegrees));
	}

	public static void generatePathDataDistances(ObjectArrayList<PathData> path, double startDistance) {
		PathData.writeDistances(path, startDistance);
	}

	/**
	 * Runs the first pending search: its path joins the given path (without repeating a shared rail) and it leaves the
	 * list; when none is left, the success callback runs. A failed search empties the list and reports its two ends.
	 */
	public static <T extends AreaBase<T, U>, U extends SavedRailBase<U, T>, V extends AreaBase<V, W>, W extends SavedRailBase<W, V>> void findPathTick(ObjectArrayList<PathData> path, ObjectArrayList<SidingPathFinder<T, U, V, W>> pathFinders, long cruisingAltitude, Runnable callbackSuccess, BiConsumer<U, W> callbackFail) {
		if (pathFinders.isEmpty()) {
			callbackSuccess.run();
			return;
		}
		final SidingPathFinder<T, U, V, W> sidingPathFinder = pathFinders.get(0);
		final ObjectArrayList<PathData> segment = sidingPathFinder.tick(cruisingAltitude);
		if (segment.isEmpty()) {
			pathFinders.clear();
			callbackFail.accept(sidingPathFinder.startSavedRail, sidingPathFinder.endSavedRail);
			return;
		}
		if (overlappingPaths(path, segment)) {
			segment.remove(0);
		}
		path.addAll(segment);
		pathFinders.remove(0);
		if (pathFinders.isEmpty()) {
			callbackSuccess.run();
		}
	}

	/**
	 * Whether the second path begins on the rail the first one ends with.
	 */
	public static boolean overlappingPaths(ObjectArrayList<PathData> path1, ObjectArrayList<PathData> path2) {
		return !path1.isEmpty() && !path2.isEmpty() && path1.get(path1.size() - 1).isSameRail(path2.get(0));
	}

	private static long dwellTime(SavedRailBase<?, ?> savedRail) {
		return savedRail instanceof Platform ? savedRail.getDwellTime() : 0;
	}

	/**
	 * The search leaves the start saved rail from either end, heading out of its rail.
	 */
	private static ObjectArrayList<PositionAndAngle> startNodes(Data data, SavedRailBase<?, ?> savedRail) {
		final ObjectArrayList<PositionAndAngle> nodes = new ObjectArrayList<>();
		for (final Position position : new Position[]{savedRail.getPosition1(), savedRail.getPosition2()}) {
			final Object2ObjectOpenHashMap<Position, Rail> railConnections = data.positionsToRail.get(savedRail.getOtherPosition(position));
			final Rail rail = railConnections == null ? null : railConnections.get(position);
			if (rail != null && rail.getSpeedLimitMetersPerMillisecond(savedRail.getOtherPosition(position)) > 0) {
				nodes.add(new PositionAndAngle(position, rail.getStartAngle(position).getOpposite()));
			}
		}
		return nodes;
	}

	public static class PositionAndAngle {

		private final Position position;
		private final Angle angle;

		private PositionAndAngle(Position position, Angle angle) {
			this.position = position;
			this.angle = angle;
		}

		@Override
		public boolean equals(Object object) {
			return object instanceof PositionAndAngle positionAndAngle && position.equals(positionAndAngle.position) && angle == positionAndAngle.angle;
		}

		@Override
		public int hashCode() {
			return Objects.hash(position, angle);
		}
	}
}
