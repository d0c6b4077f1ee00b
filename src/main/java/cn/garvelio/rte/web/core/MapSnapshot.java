/*
 * Holds one dimension's map as records: rails with bounds and one polyline per level of detail,
 * station and depot areas, platform and siding saved rails, routes, and a rail-id to colour map.
 * version and builtAtMillis identify a build, and sameContent compares everything else. RailShape
 * and SavedRailShape override equals and hashCode because a record's generated equality compares
 * array components by reference, which would make every rebuilt rail look changed.
 */
package cn.garvelio.rte.web.core;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Immutable serving snapshot of one dimension's map.  {@link #sameContent} lets callers tell whether anything other
 * than the version and build time changed.
 */
public record MapSnapshot(
	String dimension,
	long version,
	long builtAtMillis,
	List<RailShape> rails,
	List<AreaShape> stations,
	List<AreaShape> depots,
	List<SavedRailShape> platforms,
	List<SavedRailShape> sidings,
	List<RouteShape> routes,
	/** Rail id → route colour, only for segments some route passes over. */
	Map<String, Integer> railColors
) {

	/**
	 * The expected length of each RailShape.lods; MapJson.rails indexes that array with the
	 * requested level.
	 */
	public static final int LOD_COUNT = 4;

	/** A snapshot without rail colours. */
	public MapSnapshot(
		String dimension,
		long version,
		long builtAtMillis,
		List<RailShape> rails,
		List<AreaShape> stations,
		List<AreaShape> depots,
		List<SavedRailShape> platforms,
		List<SavedRailShape> sidings,
		List<RouteShape> routes
	) {
		// Map.of() is an empty map, so snapshots built this way compare equal on railColors.
		this(dimension, version, builtAtMillis, rails, stations, depots, platforms, sidings, routes, Map.of());
	}

	/** Content equality excluding {@link #builtAtMillis} and {@link #version}. */
	public boolean sameContent(MapSnapshot other) {
		// List equality is element by element and depends on order, so the same rails in a
		// different order count as changed. A null other gives false.
		return other != null
			&& dimension.equals(other.dimension)
			&& rails.equals(other.rails)
			&& stations.equals(other.stations)
			&& depots.equals(other.depots)
			&& platforms.equals(other.platforms)
			&& sidings.equals(other.sidings)
			&& routes.equals(other.routes)
			&& railColors.equals(other.railColors);
	}

	public static MapSnapshot empty(String dimension) {
		return new MapSnapshot(dimension, 0, 0, List.of(), List.of(), List.of(), List.of(), List.of(), List.of());
	}

	/**
	 * @param lods {@link #LOD_COUNT} polylines, one per level of detail.
	 */
	public record RailShape(
		String id,
		String typeKey,
		int speedLimitKph,
		boolean oneWay,
		String transportMode,
		double minX,
		double minZ,
		double maxX,
		double maxZ,
		double[][] lods
	) {
		/**
		 * Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
		 * Double.equals and so the boxed hashes below. Arrays.deepEquals compares each level's
		 * polyline by content.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof RailShape r
				&& Objects.equals(id, r.id)
				&& Objects.equals(typeKey, r.typeKey)
				&& speedLimitKph == r.speedLimitKph
				&& oneWay == r.oneWay
				&& Objects.equals(transportMode, r.transportMode)
				&& Double.compare(minX, r.minX) == 0
				&& Double.compare(minZ, r.minZ) == 0
				&& Double.compare(maxX, r.maxX) == 0
				&& Double.compare(maxZ, r.maxZ) == 0
				&& Arrays.deepEquals(lods, r.lods);
		}

		@Override
		public int hashCode() {
			// deepHashCode hashes the polylines by content, so shapes that are equal under equals
			// get equal hashes.
			return 31 * Objects.hash(id, typeKey, speedLimitKph, oneWay, transportMode, minX, minZ, maxX, maxZ) + Arrays.deepHashCode(lods);
		}
	}

	public record AreaShape(String id, String name, int color, String transportMode, long minX, long minZ, long maxX, long maxZ, long minY, long maxY) {
	}

	public record SavedRailShape(String id, String name, String areaId, long dwellMillis, double[] points) {
		@Override
		public boolean equals(Object o) {
			// Arrays.equals compares the points by content rather than by identity.
			return o instanceof SavedRailShape s
				&& Objects.equals(id, s.id)
				&& Objects.equals(name, s.name)
				&& Objects.equals(areaId, s.areaId)
				&& dwellMillis == s.dwellMillis
				&& Arrays.equals(points, s.points);
		}

		@Override
		public int hashCode() {
			return 31 * Objects.hash(id, name, areaId, dwellMillis) + Arrays.hashCode(points);
		}
	}

	public record RouteShape(String id, String name, int color, String routeType, boolean hidden, List<String> platformIds) {
	}
}
