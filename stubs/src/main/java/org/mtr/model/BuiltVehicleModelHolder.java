// Stand-in for the host rail mod's BuiltVehicleModelHolder: a vehicle's built models as one car of it draws them (the
// vehicle resource's car, queued to the host's optimized renderer with the doors moving when doorways are open), and
// the details of a door model it holds.
package org.mtr.model;

import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.render.StoredMatrixTransformations;
import org.mtr.resource.ModelPropertiesPart;
import org.mtr.resource.VehicleResource;

public final class BuiltVehicleModelHolder {
	private final VehicleResource vehicleResource;
	private final int totalCars;

	public BuiltVehicleModelHolder(VehicleResource vehicleResource, int totalCars) {
		this.vehicleResource = vehicleResource;
		this.totalCars = totalCars;
	}

	/** Draws car offset of the vehicle where the stored transformations place it; the stand-in keeps no texture cache and streams nothing. */
	public void render(StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int offset, boolean flip, int[] dynamicTextureCache, int worldLight, ObjectArrayList<?> openDoorways, boolean ignoreVehicleStreaming) {
		vehicleResource.queue(storedMatrixTransformations, vehicle, offset, totalCars, worldLight, openDoorways.isEmpty());
	}

	public record BuiltDoorModelDetails(ModelPropertiesPart modelPropertiesPart) {
	}
}
