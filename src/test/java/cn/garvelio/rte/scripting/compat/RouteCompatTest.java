package cn.garvelio.rte.scripting.compat;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Route;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonObject;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Scripts see a route's id whole, also past 2^53 as random ids are, so it still finds the route. */
class RouteCompatTest {
	@Test
	void aRoutesIdReachesScriptsWhole() {
		final Simulator simulator = new Simulator("overworld");
		final JsonObject json = Utilities.getJsonObjectFromData(new Route(TransportMode.TRAIN, simulator));
		json.addProperty("id", (1L << 53) + 1);
		final Route route = new Route(new JsonReader(json), simulator);
		// A script hands route.id back to Java as a long, as it does to look the route up.
		assertEquals(route.getId(), (long) new RouteCompat(route).id);
	}
}
