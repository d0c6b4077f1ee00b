// Stand-in for the host rail mod's Main: the simulators of all worlds, one for each dimension, in the order given. Each
// keeps its network (stations, platforms, sidings, routes, depots, rails) in the folder <root>/<namespace>/<path> of its
// dimension, as one JSON file written by save() and read back when made; without that file, the rails of an older save
// there are converted through the legacy rail loader.
package org.mtr.core;

import org.mtr.core.data.Depot;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Station;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.JsonWriter;
import org.mtr.core.simulation.Simulator;
import org.mtr.legacy.data.LegacyRailLoader;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Main {

	private static final String FILE_NAME = "network.json";
	private final Path rootPath;
	private final ObjectArrayList<Simulator> simulators = new ObjectArrayList<>();

	public Main(Path rootPath, String... dimensions) {
		this.rootPath = rootPath;
		for (final String dimension : dimensions) {
			final Simulator simulator = new Simulator(dimension);
			load(simulator, getSavePath(dimension));
			simulators.add(simulator);
		}
	}

	public void tick() {
		simulators.forEach(Simulator::run);
	}

	public ObjectArrayList<Simulator> getSimulators() {
		return simulators;
	}

	/**
	 * Writes each simulator's network into its dimension's folder.
	 */
	public void save() throws IOException {
		for (final Simulator simulator : simulators) {
			final JsonObject jsonObject = new JsonObject();
			final JsonWriter jsonWriter = new JsonWriter(jsonObject);
			jsonWriter.writeDataset(simulator.stations, "stations");
			jsonWriter.writeDataset(simulator.platforms, "platforms");
			jsonWriter.writeDataset(simulator.sidings, "sidings");
			jsonWriter.writeDataset(simulator.routes, "routes");
			jsonWriter.writeDataset(simulator.depots, "depots");
			jsonWriter.writeDataset(simulator.rails, "rails");
			final Path savePath = getSavePath(simulator.dimension);
			Files.createDirectories(savePath);
			Files.writeString(savePath.resolve(FILE_NAME), jsonObject.toString(), StandardCharsets.UTF_8);
		}
	}

	private Path getSavePath(String dimension) {
		return rootPath.resolve(dimension.replace(':', '/'));
	}

	private static void load(Simulator simulator, Path savePath) {
		final Path file = savePath.resolve(FILE_NAME);
		if (Files.isRegularFile(file)) {
			final JsonReader jsonReader;
			try {
				jsonReader = new JsonReader(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			jsonReader.iterateReaderArray("stations", () -> {
			}, readerBase -> simulator.stations.add(new Station(readerBase, simulator)));
			jsonReader.iterateReaderArray("platforms", () -> {
			}, readerBase -> simulator.platforms.add(new Platform(readerBase, simulator)));
			jsonReader.iterateReaderArray("sidings", () -> {
			}, readerBase -> simulator.sidings.add(new Siding(readerBase, simulator)));
			jsonReader.iterateReaderArray("routes", () -> {
			}, readerBase -> simulator.routes.add(new Route(readerBase, simulator)));
			jsonReader.iterateReaderArray("depots", () -> {
			}, readerBase -> simulator.depots.add(new Depot(readerBase, simulator)));
			jsonReader.iterateReaderArray("rails", () -> {
			}, readerBase -> simulator.rails.add(new Rail(readerBase)));
		} else {
			LegacyRailLoader.load(savePath, simulator.rails, false);
		}
		simulator.sync();
	}
}
