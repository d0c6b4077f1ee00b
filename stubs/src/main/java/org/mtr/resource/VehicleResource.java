// Stand-in for the host rail mod's VehicleResource: one vehicle type of a resource pack (its id and car size in metres).
package org.mtr.resource;

public class VehicleResource {
	private final String id;
	private final double length;
	private final double width;

	public VehicleResource(String id, double length, double width) {
		this.id = id;
		this.length = length;
		this.width = width;
	}

	public String getId() {
		return id;
	}

	public double getLength() {
		return length;
	}

	public double getWidth() {
		return width;
	}

	/** Makes a value (extra models) for one car of a vehicle of so many cars. */
	@FunctionalInterface
	public interface LegacyVehicleSupplier<T> {
		T apply(int carIndex, int totalCars);
	}
}
