package cn.garvelio.rte.web.core;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks one colour for each rail from the routes that pass over it.
 */
public final class RailRouteColors {

	/** Everything about a route that the preference needs. */
	public record RouteUse(long routeId, String name, int color, int platformCount, Collection<String> railIds) {
	}

	private static final Comparator<RouteUse> PREFERENCE = Comparator
		// Shortest primary name first, then most platforms, then lowest route id.
		.comparingInt((RouteUse use) -> primaryName(use.name()).length())
		.thenComparing(Comparator.comparingInt(RouteUse::platformCount).reversed())
		.thenComparingLong(RouteUse::routeId);

	private RailRouteColors() {
	}

	/** Rail id → colour.  Only segments some route passes over get an entry. */
	public static Map<String, Integer> assign(List<RouteUse> routes) {
		final Map<String, RouteUse> best = new HashMap<>();
		for (final RouteUse route : routes) {
			for (final String railId : route.railIds()) {
				// The candidate replaces the current route only when strictly preferred. On a full
				// tie the route seen first stays.
				best.merge(railId, route, (current, candidate) -> PREFERENCE.compare(candidate, current) < 0 ? candidate : current);
			}
		}
		final Map<String, Integer> colors = new HashMap<>(best.size());
		best.forEach((railId, route) -> colors.put(railId, route.color()));
		return colors;
	}

	private static String primaryName(String name) {
		if (name == null) {
			// A null name counts as length 0 and so ranks first.
			return "";
		}
		final int separator = name.indexOf('|');
		return separator < 0 ? name : name.substring(0, separator);
	}
}
