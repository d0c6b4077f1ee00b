// Stand-in for the host rail mod's RailActionModule: the queue of rail actions of one level. Each tick the first
// action builds a step; a finished one leaves the queue and the change is announced.
package org.mtr.data;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class RailActionModule {
	private final ObjectArrayList<RailAction> railActions = new ObjectArrayList<>();

	public void tick() {
		if (!railActions.isEmpty() && railActions.get(0).build()) {
			railActions.remove(0);
			broadcastUpdate();
		}
	}

	/** The game sends the queue to the players who see it; no client watches the queue in the stand-in. */
	private void broadcastUpdate() {
	}
}
