// Stand-in for the host rail mod's Main: the simulators of all worlds, one for each dimension, in the order given.
package org.mtr.core;

import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class Main {

	private final ObjectArrayList<Simulator> simulators = new ObjectArrayList<>();

	public Main(String... dimensions) {
		for (final String dimension : dimensions) {
			simulators.add(new Simulator(dimension));
		}
	}

	public void tick() {
		simulators.forEach(Simulator::run);
	}

	public ObjectArrayList<Simulator> getSimulators() {
		return simulators;
	}
}
