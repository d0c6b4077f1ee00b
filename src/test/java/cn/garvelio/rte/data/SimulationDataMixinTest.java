/*
 * Works on a bare Simulator with no host booted, in three steps that share it. Route path data is
 * set and round-tripped through JSON, then a vehicle's configs are round-tripped into a second
 * vehicle through updateData, then two clients are registered and the simulator is ticked to see
 * what each one is sent. Both round trips use Utilities.getJsonObjectFromData to write and
 * JsonReader to read.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.network.util.StringMapSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Client;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Route path data and train custom configs are saved with the host's data and read back (RouteMixin, VehicleSchemaMixin),
 * and changed train configs reach the connected clients (ClientMixin).
 */
class SimulationDataMixinTest {
	@Test
	void routePathAndTrainConfigsAreSavedAndSent() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final Simulator simulator = new Simulator("overworld");
			final Position a = new Position(0, 0, 0), b = new Position(20, 0, 0), c = new Position(40, 0, 0);
			// Platform 5 is entered and then left through its opposite rail: the route calls at it once, then at 7.
			final Route route = new Route(TransportMode.TRAIN, simulator);
			((IRoute) route).setPathData(List.of(new PathData(null, 5, 1000, 0, a, b), new PathData(null, 5, 1000, 0, b, a), new PathData(null, 0, 0, 0, a, c), new PathData(null, 7, 1000, 1, c, b)));
			assertEquals(List.of(5L, 7L), route.getRoutePlatforms().stream().map(data -> data.getPlatformId()).toList());

			// Built only from the route's JSON, so getPathData and getRoutePlatforms here see just
			// what the save kept.
			final Route loaded = new Route(new JsonReader(Utilities.getJsonObjectFromData(route)), simulator);
			// All four legs, the repeated 5 included, must survive; only the platform list merges
			// them.
			assertEquals(4, ((IRoute) loaded).getPathData().size());
			assertEquals(List.of(5L, 7L), loaded.getRoutePlatforms().stream().map(data -> data.getPlatformId()).toList());

			final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, new ObjectArrayList<>(), new ObjectArrayList<>(), 0.001, 0.001, 0, 0, false), null, TransportMode.TRAIN, simulator);
			((TrainExtraSupplier) vehicle).setCustomConfigs(Map.of("door_chime", "on"));
			final Vehicle other = new Vehicle(new VehicleExtraData(1, 2, new ObjectArrayList<>(), new ObjectArrayList<>(), 0.001, 0.001, 0, 0, false), null, TransportMode.TRAIN, simulator);
			// other starts with no configs, so door_chime can only come from the JSON of vehicle.
			other.updateData(new JsonReader(Utilities.getJsonObjectFromData(vehicle)));
			assertEquals(Map.of("door_chime", "on"), ((TrainExtraSupplier) other).getCustomConfigs());

			// A vehicle whose configs changed is sent to each connected client once (ClientMixin).
			final Siding siding = new Siding(a, b, TransportMode.TRAIN, simulator);
			simulator.sidings.add(siding);
			SidingCompat.add(siding, vehicle);
			final List<JsonObject> sent = new ArrayList<>(), sentToOther = new ArrayList<>();
			// Each Client's consumer collects every JsonObject sent to it.
			simulator.clients.add(new Client(UUID.randomUUID(), sent::add));
			simulator.clients.add(new Client(UUID.randomUUID(), sentToOther::add));
			((TrainExtraSupplier) vehicle).isConfigsChanged(true);
			simulator.tick(50);
			// Two ticks but one message: the second tick must not send again, so the first one
			// spends the flag.
			simulator.tick(50);
			assertEquals(1, sent.size());
			// The configs travel as one StringMapSerializer string in the rte_custom_configs field
			// of the first entry of the vehicles array.
			assertEquals(StringMapSerializer.serializeToString(Map.of("door_chime", "on")), sent.get(0).getAsJsonArray("vehicles").get(0).getAsJsonObject().get("rte_custom_configs").getAsString());
			// Both clients must receive exactly the same messages.
			assertEquals(sent, sentToOther);
		}
	}
}
