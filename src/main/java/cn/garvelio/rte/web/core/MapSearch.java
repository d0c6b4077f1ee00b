/*
 * Ranks map and train matches for a free-text query and returns the best ones as a JSON "results"
 * array. search trims and lowercases the query and adds a coordinate hit when the query parses as
 * numbers. It then scores station, depot and route names and trains with score, collecting one Hit
 * per match. Hits are sorted by score descending, then by name, and the first limit of them are
 * written out.
 */
package cn.garvelio.rte.web.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;

/**
 * Search across station, depot and route names, trains and coordinates.  Operates on a snapshot rather than on live
 * game data.
 */
public final class MapSearch {

	/**
	 * Longer queries, measured after trimming, return an empty results array rather than an error.
	 */
	public static final int MAX_QUERY_LENGTH = 64;

	// A bare coordinate pair: {@code x,z} or {@code x,y,z}.  A matching query also yields a coordinate hit alongside
	// any name matches.
	private static final Pattern COORDINATES = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)[\\s,]+(-?\\d+(?:\\.\\d+)?)(?:[\\s,]+(-?\\d+(?:\\.\\d+)?))?\\s*$");

	private MapSearch() {
	}

	/**
	 * A null, blank or too long query, or a limit of zero or less, gives {"results":[]}.
	 */
	public static String search(MapSnapshot map, TrainSnapshot trains, String query, int limit) {
		final List<Hit> hits = new ArrayList<>();
		final String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
		if (!needle.isEmpty() && needle.length() <= MAX_QUERY_LENGTH) {
			final Matcher coordinates = COORDINATES.matcher(needle);
			if (coordinates.matches()) {
				final double x = Double.parseDouble(coordinates.group(1));
				// With three numbers the input is read as x,y,z, so z is the third: "100, 64, -20"
				// and "100 -20" both give x 100, z -20. This hit scores 0, while every other hit
				// scores at least 39, so it always sorts last and a small limit can drop it.
				final double z = Double.parseDouble(coordinates.group(coordinates.group(3) == null ? 2 : 3));
				hits.add(new Hit("coordinate", "", needle, 0, x, z, 0));
			}
			for (final MapSnapshot.AreaShape area : map.stations()) {
				addArea(hits, "station", area, needle);
			}
			for (final MapSnapshot.AreaShape area : map.depots()) {
				addArea(hits, "depot", area, needle);
			}
			for (final MapSnapshot.RouteShape route : map.routes()) {
				final int score = score(route.name(), needle);
				// Hidden routes are scored but never returned.
				if (score > 0 && !route.hidden()) {
					hits.add(new Hit("route", route.id(), route.name(), route.color(), Double.NaN, Double.NaN, score));
				}
			}
			for (final TrainSnapshot.Train train : trains.trains()) {
				// Route name, destination and train id are matched independently; the best one counts.
				final int score = Math.max(
					Math.max(score(train.routeName(), needle), score(train.destination(), needle)),
					train.id().equals(needle) ? 100 : 0
				);
				// A train's position comes from its first car, so trains without cars are skipped.
				if (score > 0 && !train.cars().isEmpty()) {
					final TrainSnapshot.Car head = train.cars().get(0);
					// Subtracting one ranks a train just below a station, depot or route of equal
					// match strength; an exact id match scores 99.
					hits.add(new Hit("train", train.id(), train.routeName() + " → " + train.destination(), train.color(), head.x(), head.z(), score - 1));
				}
			}
		}

		hits.sort(Comparator.comparingInt(Hit::score).reversed().thenComparing(Hit::name));
		final JsonArray results = new JsonArray();
		for (int i = 0; i < Math.min(limit, hits.size()); i++) {
			final Hit hit = hits.get(i);
			final JsonObject item = new JsonObject();
			item.addProperty("kind", hit.kind());
			item.addProperty("id", hit.id());
			item.addProperty("name", hit.name());
			item.addProperty("color", hit.color());
			// Routes carry NaN positions, so their x and z keys are omitted.
			if (!Double.isNaN(hit.x())) {
				item.addProperty("x", hit.x());
				item.addProperty("z", hit.z());
			}
			results.add(item);
		}
		final JsonObject result = new JsonObject();
		result.add("results", results);
		return result.toString();
	}

	/**
	 * needle must already be lowercase, since only the name is lowercased here. For
	 * "Central|Zhongxin", "central" matches a whole part (90), "cen" a part prefix (70) and "tral"
	 * the inside of a part (50). "central zhong" is found only in the joined name (40), and
	 * "central zhongxin" equals the joined name (100).
	 */
	static int score(String name, String needle) {
		if (name == null || name.isEmpty()) {
			return 0;
		}
		int best = 0;
		final String whole = name.toLowerCase(Locale.ROOT).replace('|', ' ');
		if (whole.equals(needle)) {
			return 100;
		}
		for (final String part : name.toLowerCase(Locale.ROOT).split("\\|")) {
			final String trimmed = part.trim();
			if (trimmed.equals(needle)) {
				best = Math.max(best, 90);
			} else if (trimmed.startsWith(needle)) {
				best = Math.max(best, 70);
			} else if (trimmed.contains(needle)) {
				best = Math.max(best, 50);
			}
		}
		if (best == 0 && whole.contains(needle)) {
			best = 40;
		}
		return best;
	}

	private static void addArea(List<Hit> hits, String kind, MapSnapshot.AreaShape area, String needle) {
		final int score = score(area.name(), needle);
		if (score > 0) {
			// Stations and depots are placed at the centre of their bounds, computed in double so
			// odd spans keep the half.
			hits.add(new Hit(kind, area.id(), area.name(), area.color(), (area.minX() + area.maxX()) / 2.0, (area.minZ() + area.maxZ()) / 2.0, score));
		}
	}

	private record Hit(String kind, String id, String name, int color, double x, double z, int score) {
	}
}
