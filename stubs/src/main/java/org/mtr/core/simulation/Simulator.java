// Stand-in for the host rail mod's Simulator: one world's rail network on the server, run step by step: depots finish
// generating their paths, then sidings send and move their vehicles; each connected client is sent its update (the
// vehicles queued for it, and the network whenever sync() has run since it was last sent).
package org.mtr.core.simulation;

import org.mtr.core.data.Client;
import org.mtr.core.data.Data;
import org.mtr.core.data.Depot;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Simulator extends Data {

	public final String dimension;
	public final ObjectArraySet<Client> clients = new ObjectArraySet<>();
	private long currentMillis;
	private long lastMillis = -1;
	private long dataVersion;
	private final ConcurrentLinkedQueue<Runnable> queuedRuns = new ConcurrentLinkedQueue<>();

	public Simulator(String dimension) {
		this.dimension = dimension;
	}

	/**
	 * One step, as long as the time since the last step.
	 */
	public void run() {
		final long now = System.currentTimeMillis();
		tick(lastMillis < 0 ? 0 : now - lastMillis);
		lastMillis = now;
	}

	/**
	 * One step of the given length of simulated time.
	 */
	public void tick(long millisElapsed) {
		currentMillis += millisElapsed;
		for (Runnable runnable; (runnable = queuedRuns.poll()) != null; ) {
			runnable.run();
		}
		depots.forEach(Depot::tick);
		final ObjectArrayList<Object> vehiclePositions = new ObjectArrayList<>();
		sidings.forEach(siding -> siding.simulateVehicles(millisElapsed, vehiclePositions));
		rails.forEach(Rail::unblock);
		clients.forEach(client -> client.sendUpdates(this));
	}

	/**
	 * The network changed: it is sent again to each client at the next step.
	 */
	@Override
	public void sync() {
		super.sync();
		dataVersion++;
	}

	/**
	 * Counts the syncs, so that a client knows whether it holds the network as it stands.
	 */
	public long getDataVersion() {
		return dataVersion;
	}

	/**
	 * Runs the task on the simulation thread at the next step.
	 */
	public void run(Runnable runnable) {
		queuedRuns.add(runnable);
	}

	/**
	 * Sends a vehicle from each siding of the depots now.
	 */
	public void instantDeployDepots(ObjectArrayList<Depot> depots) {
		depots.forEach(depot -> depot.savedRails.forEach(siding -> siding.addDeparture(currentMillis)));
	}

	@Override
	public long getCurrentMillis() {
		return currentMillis;
	}
}
