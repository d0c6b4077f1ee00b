package cn.garvelio.rte.render.train;

import org.mtr.resource.VehicleResource;

/**
 * Carries, per thread, the vehicle whose model is currently being built and hands out sequential part slots for it.
 */
public final class VehicleBuildContext {
	/**
	 * Per thread, so builds on different threads never share a slot counter.
	 */
	private static final ThreadLocal<VehicleBuildContext> CURRENT = new ThreadLocal<>();

	public final VehicleResource vehicleResource;
	public final int carNumber;
	public final int totalCars;
	private int nextSlot;

	private VehicleBuildContext(VehicleResource vehicleResource, int carNumber, int totalCars) {
		this.vehicleResource = vehicleResource;
		this.carNumber = carNumber;
		this.totalCars = totalCars;
	}

	public static void begin(VehicleResource vehicleResource, int carNumber, int totalCars) {
		// Replaces any context already on this thread, which restarts slot numbering at 0.
		CURRENT.set(new VehicleBuildContext(vehicleResource, carNumber, totalCars));
	}

	public static void end() {
		// Without this call, later claimSlot calls on this thread keep numbering for the finished
		// vehicle.
		CURRENT.remove();
	}

	/**
	 * @return an identifier for the next part being built, or {@code null} when no vehicle is in build
	 */
	public static Slot claimSlot() {
		final VehicleBuildContext context = CURRENT.get();
		if (context == null) {
			return null;
		}
		// Slots are numbered 0, 1, 2… in claim order, so an index depends on the order parts are
		// built in.
		return new Slot(context.vehicleResource, context.carNumber, context.totalCars, context.nextSlot++);
	}

	/**
	 * An identifier for one part slot of one vehicle build.
	 */
	public record Slot(VehicleResource vehicleResource, int carNumber, int totalCars, int index) {
	}
}
