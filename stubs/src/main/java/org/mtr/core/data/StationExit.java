// Stand-in for the host rail mod's StationExit: a named exit of a station and the places it leads to.
package org.mtr.core.data;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class StationExit {

	private final String name;
	private final ObjectArrayList<String> destinations = new ObjectArrayList<>();

	public StationExit(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ObjectArrayList<String> getDestinations() {
		return destinations;
	}
}
