/*
 * Turns a MapSnapshot into the JSON strings sent to the panel: rails clipped to a viewport at one
 * level of detail, one named list of areas, saved rails or routes, or a bare error object. rails
 * and areas both start from header, so every snapshot response carries the version and dimension
 * it was built from. Private helpers turn each shape, coordinate array and id list into Gson
 * objects and arrays, and toString serialises the whole tree.
 */
package cn.garvelio.rte.web.core;

import java.util.List;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;

/** Hand-serialises map geometry to the panel. */
public final class MapJson {

	private MapJson() {
	}

	/**
	 * Only rails whose bounding box intersects the viewport are written, each with its polyline
	 * for level lod. lod indexes rail.lods() directly, so a value outside 0 to LOD_COUNT - 1
	 * throws ArrayIndexOutOfBoundsException. A viewport touching no rail still yields the header
	 * with an empty rails array.
	 */
	public static String rails(MapSnapshot snapshot, BoundingBox viewport, int lod) {
		final JsonObject result = header(snapshot);
		result.addProperty("lod", lod);
		final JsonArray rails = new JsonArray();
		for (final MapSnapshot.RailShape rail : snapshot.rails()) {
			if (!viewport.intersects(rail.minX(), rail.minZ(), rail.maxX(), rail.maxZ())) {
				continue;
			}
			final JsonObject item = new JsonObject();
			item.addProperty("id", rail.id());
			item.addProperty("type", rail.typeKey());
			item.addProperty("speed", rail.speedLimitKph());
			item.addProperty("oneWay", rail.oneWay());
			item.addProperty("mode", rail.transportMode());
			// Absent when no route passes over this rail.
			final Integer routeColor = snapshot.railColors().get(rail.id());
			if (routeColor != null) {
				item.addProperty("rc", routeColor);
			}
			item.add("p", points(rail.lods()[lod]));
			rails.add(item);
		}
		result.add("rails", rails);
		return result.toString();
	}

	/**
	 * kind picks the snapshot list and also names the output key, so "routes" yields version,
	 * dimension and a "routes" array. Any other spelling, including different case, throws
	 * IllegalArgumentException with the kind as its message, and a null kind fails in the switch
	 * with NullPointerException.
	 */
	public static String areas(MapSnapshot snapshot, String kind) {
		final JsonObject result = header(snapshot);
		final JsonArray items = new JsonArray();
		switch (kind) {
			case "stations" -> snapshot.stations().forEach(area -> items.add(area(area)));
			case "depots" -> snapshot.depots().forEach(area -> items.add(area(area)));
			// Platforms and sidings share one shape and one serialiser.
			case "platforms" -> snapshot.platforms().forEach(area -> items.add(savedRail(area)));
			case "sidings" -> snapshot.sidings().forEach(area -> items.add(savedRail(area)));
			case "routes" -> snapshot.routes().forEach(route -> items.add(route(route)));
			default -> throw new IllegalArgumentException(kind);
		}
		result.add(kind, items);
		return result.toString();
	}

	/**
	 * No header is added here, so an error response carries neither version nor dimension.
	 */
	public static String error(String message) {
		final JsonObject result = new JsonObject();
		result.addProperty("error", message);
		return result.toString();
	}

	private static JsonObject header(MapSnapshot snapshot) {
		final JsonObject result = new JsonObject();
		result.addProperty("version", snapshot.version());
		result.addProperty("dimension", snapshot.dimension());
		return result;
	}

	private static JsonObject area(MapSnapshot.AreaShape area) {
		final JsonObject item = new JsonObject();
		item.addProperty("id", area.id());
		item.addProperty("name", area.name());
		item.addProperty("color", area.color());
		item.addProperty("transportMode", area.transportMode());
		item.addProperty("minX", area.minX());
		item.addProperty("minZ", area.minZ());
		item.addProperty("maxX", area.maxX());
		item.addProperty("maxZ", area.maxZ());
		item.addProperty("minY", area.minY());
		item.addProperty("maxY", area.maxY());
		return item;
	}

	private static JsonObject savedRail(MapSnapshot.SavedRailShape area) {
		final JsonObject item = new JsonObject();
		item.addProperty("id", area.id());
		item.addProperty("name", area.name());
		item.addProperty("areaId", area.areaId());
		item.addProperty("dwellMillis", area.dwellMillis());
		item.add("points", points(area.points()));
		return item;
	}

	private static JsonObject route(MapSnapshot.RouteShape route) {
		final JsonObject item = new JsonObject();
		item.addProperty("id", route.id());
		item.addProperty("name", route.name());
		item.addProperty("color", route.color());
		item.addProperty("routeType", route.routeType());
		item.addProperty("hidden", route.hidden());
		item.add("platformIds", strings(route.platformIds()));
		return item;
	}

	private static JsonArray points(double[] points) {
		final JsonArray result = new JsonArray();
		// Rounded to two decimals to keep responses small.
		for (final double value : points) {
			// Math.round rounds halves upward: 3.14159 becomes 314.159, then 314, then 3.14, and
			// -0.125 becomes -12.5, then -12, then -0.12.
			result.add(Math.round(value * 100) / 100.0);
		}
		return result;
	}

	private static JsonArray strings(List<String> values) {
		final JsonArray result = new JsonArray();
		values.forEach(result::add);
		return result;
	}
}
