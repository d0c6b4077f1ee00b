// Stand-in for the host rail mod's VehicleExtension: a vehicle as the client knows it, with its persistent client state,
// whose door value follows the server's door target each frame.
// Each time its state reaches the client it plays its sounds through the game's sound manager: while it moves, each car
// of a loaded vehicle resource its motor sound at its first bogie; when its doors start to open or close, each car its
// doors' sound at its middle. The stand-in's resources name no sounds, so a sound is named after the vehicle resource.
package org.mtr.data;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import org.mtr.client.CustomResourceLoader;
import org.mtr.core.data.Data;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.tool.Vector;
import org.mtr.resource.VehicleResource;

public class VehicleExtension extends Vehicle {
	public final PersistentVehicleData persistentVehicleData;
	private double lastDoorTarget;
	/** How long the doors take to open or close, in milliseconds. */
	public static final long DOOR_MOVE_TIME = 3200;

	public VehicleExtension(VehicleExtraData vehicleExtraData, Siding siding, TransportMode transportMode, Data data) {
		this(vehicleExtraData, siding, transportMode, data, new PersistentVehicleData());
	}

	public VehicleExtension(VehicleExtraData vehicleExtraData, Siding siding, TransportMode transportMode, Data data, PersistentVehicleData persistentVehicleData) {
		super(vehicleExtraData, siding, transportMode, data);
		this.persistentVehicleData = persistentVehicleData;
	}

	/** On the client, each frame: the door value moves toward the server's door target, a full opening or closing taking DOOR_MOVE_TIME ms. */
	public void moveDoors(long millisElapsed) {
		final double doorValue = persistentVehicleData.getDoorValue();
		final double doorTarget = vehicleExtraData.getDoorTarget();
		final double step = (double) millisElapsed / DOOR_MOVE_TIME;
		persistentVehicleData.setDoorValue(doorTarget > doorValue ? Math.min(doorTarget, doorValue + step) : Math.max(doorTarget, doorValue - step));
	}

	/** On the client, each time the vehicle's state arrives (PacketVehicles): plays the sounds of its cars. */
	public void playSounds() {
		final boolean doorsMoving = vehicleExtraData.getDoorTarget() != lastDoorTarget;
		lastDoorTarget = vehicleExtraData.getDoorTarget();
		final var carsAndPositions = getVehicleCarsAndPositions();
		for (int i = 0; i < carsAndPositions.size(); i++) {
			final int trainCar = i;
			final var bogiePositions = carsAndPositions.get(i).right();
			final Vector front = bogiePositions.get(0).positionAndTiltAngle1().position();
			final Vector back = bogiePositions.get(bogiePositions.size() - 1).positionAndTiltAngle2().position();
			CustomResourceLoader.getVehicleById(getTransportMode(), carsAndPositions.get(i).left().getVehicleId(), vehicleResourceDetails -> {
				if (getSpeed() > 0) {
					playVehicleSound(vehicleResourceDetails.left(), trainCar, front);
				}
				if (doorsMoving) {
					playDoorSound(vehicleResourceDetails.left(), trainCar, new Vector((front.x + back.x) / 2, (front.y + back.y) / 2, (front.z + back.z) / 2));
				}
			});
		}
	}

	public void playVehicleSound(VehicleResource vehicleResource, int trainCar, Vector bogiePosition) {
		play(vehicleResource.getId() + "_motor", bogiePosition);
	}

	public void playDoorSound(VehicleResource vehicleResource, int trainCar, Vector vehiclePosition) {
		play(vehicleResource.getId() + "_door", vehiclePosition);
	}

	private static void play(String sound, Vector position) {
		class_310.method_1551().method_1483().method_4873(new class_1109(class_3414.method_47908(class_2960.method_60655("mtr", sound)), class_3419.field_15254, 1, 1, class_5819.method_43047(), position.x, position.y, position.z));
	}

	/**
	 * Whether the vehicle, braking now with its full brake, would stop less than 5 m before its stopping point.
	 */
	public boolean isVehiclePastSafeStoppingDistance() {
		return railProgress + speed * speed / 2 / vehicleExtraData.getDeceleration() + 5.0 > vehicleExtraData.getStoppingPoint();
	}
}
