// Stand-in for the host rail mod's PacketDeleteData: deletes rails from a level's simulator. The "directly to server" calls
// are made on the server, so they go straight to the simulator's queue.
package org.mtr.packet;

import net.minecraft.class_3218;
import org.mtr.MTR;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;

import java.util.function.Predicate;

public final class PacketDeleteData {

	private PacketDeleteData() {
	}

	public static void sendDirectlyToServerRailId(class_3218 level, String railId) {
		delete(level, rail -> rail.getHexId().equals(railId));
	}

	/** Deletes every rail that ends at that node. */
	public static void sendDirectlyToServerRailNodePosition(class_3218 level, Position position) {
		delete(level, rail -> rail.getPosition1().equals(position) || rail.getPosition2().equals(position));
	}

	private static void delete(class_3218 level, Predicate<Rail> filter) {
		final Simulator simulator = MTR.getSimulator(level);
		if (simulator != null) {
			simulator.run(() -> {
				if (simulator.rails.removeIf(filter)) {
					simulator.sync();
				}
			});
		}
	}
}
