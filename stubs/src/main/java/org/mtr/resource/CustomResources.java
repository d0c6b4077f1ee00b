// Stand-in for the host's CustomResources: the resources that one pack file defines. The stand-in reads vehicles and
// rails only, so its signs, objects and lifts stay empty.
package org.mtr.resource;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Consumer;

public final class CustomResources {

	private final ObjectArrayList<VehicleResource> vehicles;
	private final ObjectArrayList<SignResource> signs = new ObjectArrayList<>();
	private final ObjectArrayList<RailResource> rails;
	private final ObjectArrayList<ObjectResource> objects = new ObjectArrayList<>();
	private final ObjectArrayList<LiftResource> lifts = new ObjectArrayList<>();

	public CustomResources(ObjectArrayList<VehicleResource> vehicles) {
		this(vehicles, new ObjectArrayList<>());
	}

	public CustomResources(ObjectArrayList<VehicleResource> vehicles, ObjectArrayList<RailResource> rails) {
		this.vehicles = vehicles;
		this.rails = rails;
	}

	public void iterateVehicles(Consumer<VehicleResource> consumer) {
		vehicles.forEach(consumer);
	}

	public void iterateSigns(Consumer<SignResource> consumer) {
		signs.forEach(consumer);
	}

	public void iterateRails(Consumer<RailResource> consumer) {
		rails.forEach(consumer);
	}

	public void iterateObjects(Consumer<ObjectResource> consumer) {
		objects.forEach(consumer);
	}

	public void iterateLifts(Consumer<LiftResource> consumer) {
		lifts.forEach(consumer);
	}
}
