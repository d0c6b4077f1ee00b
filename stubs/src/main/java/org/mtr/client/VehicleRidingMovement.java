// Stand-in for the host rail mod's VehicleRidingMovement: which vehicle the client player rides, and, each frame as the
// vehicle renderer draws each car, the player boarding the car it stands in (on its floors, in its doorways or the gangway
// to the car before) or, riding, moved with its car: its place in the car's frame carried along as the car moves, with
// its own walking since, kept on those; a player that walks off them leaves, and boards the car it stands in next, if any.
package org.mtr.client;

import cn.garvelio.rte.mapping.holder.Box;
import cn.garvelio.rte.mapping.holder.Vector3d;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectBooleanImmutablePair;
import org.mtr.render.PositionAndRotation;

public final class VehicleRidingMovement {
	/** 0 while not riding. */
	private static long ridingVehicleId;
	/** The car the player stands in, -1 until it boards one. */
	private static int ridingVehicleCarNumber = -1;
	/** Where the player stands in the frame of that car. */
	private static double ridingVehicleX, ridingVehicleY, ridingVehicleZ;
	/** Where the player was last placed in the world, from which its own walking is counted. */
	private static double placedX, placedY, placedZ;

	private VehicleRidingMovement() {
	}

	public static boolean isRiding(long vehicleId) {
		return ridingVehicleId != 0 && ridingVehicleId == vehicleId;
	}

	/** Boarding (or 0 to leave). */
	public static void setRiding(long vehicleId) {
		if (vehicleId != ridingVehicleId) {
			ridingVehicleCarNumber = -1;
		}
		ridingVehicleId = vehicleId;
	}

	/** One car of a vehicle as it is drawn: boards the player onto it, or moves the player riding in it with it. */
	public static void movePlayer(long millisElapsed, long vehicleId, int carNumber, ObjectArrayList<ObjectBooleanImmutablePair<Box>> floorsAndDoorways, GangwayMovementPositions previousCarGangwayMovementPositions, GangwayMovementPositions thisCarGangwayMovementPositions1, GangwayMovementPositions thisCarGangwayMovementPositions2, PositionAndRotation positionAndRotation) {
		final class_1297 player = class_310.method_1551().field_1724;
		if (player == null || ridingVehicleId != 0 && !isRiding(vehicleId)) {
			return;
		}
		final Vector3d playerPosition = new Vector3d(player.method_23317(), player.method_23318(), player.method_23321());
		if (ridingVehicleCarNumber < 0) {
			// boarding the car the player stands in
			final Vector3d standing = stand(positionAndRotation.transformBackwards(playerPosition, Vector3d::rotateX, Vector3d::rotateY, Vector3d::add), playerPosition, floorsAndDoorways, previousCarGangwayMovementPositions, thisCarGangwayMovementPositions1);
			if (standing != null) {
				setRiding(vehicleId);
				ridingVehicleCarNumber = carNumber;
				setRidingPosition(standing, playerPosition);
			}
			return;
		}
		if (carNumber != ridingVehicleCarNumber) {
			return;
		}
		// the player's place in the car where the car now is, plus its own walking since it was placed
		final Vector3d carried = positionAndRotation.transformForwards(new Vector3d(ridingVehicleX, ridingVehicleY, ridingVehicleZ), Vector3d::rotateX, Vector3d::rotateY, Vector3d::add);
		final Vector3d walked = carried.add(playerPosition.subtract(placedX, placedY, placedZ));
		final Vector3d standing = stand(positionAndRotation.transformBackwards(walked, Vector3d::rotateX, Vector3d::rotateY, Vector3d::add), walked, floorsAndDoorways, previousCarGangwayMovementPositions, thisCarGangwayMovementPositions1);
		if (standing == null) {
			setRiding(0);
			return;
		}
		final Vector3d position = positionAndRotation.transformForwards(standing, Vector3d::rotateX, Vector3d::rotateY, Vector3d::add);
		setRidingPosition(standing, position);
		movePlayer(position.getXMapped(), position.getYMapped(), position.getZMapped());
	}

	/** Places the client player. */
	public static void movePlayer(double x, double y, double z) {
		final class_1297 player = class_310.method_1551().field_1724;
		if (player != null) {
			player.method_5814(x, y, z);
		}
	}

	/** Where the player stands in the car (on a floor: on top of it), or null when it is on no floor, doorway or gangway of the car. */
	private static Vector3d stand(Vector3d local, Vector3d world, ObjectArrayList<ObjectBooleanImmutablePair<Box>> floorsAndDoorways, GangwayMovementPositions previousCarGangwayMovementPositions, GangwayMovementPositions thisCarGangwayMovementPositions1) {
		for (final ObjectBooleanImmutablePair<Box> floorOrDoorway : floorsAndDoorways) {
			final Box box = floorOrDoorway.left();
			final boolean inside = local.getXMapped() >= box.getMinXMapped() && local.getXMapped() <= box.getMaxXMapped() && local.getZMapped() >= box.getMinZMapped() && local.getZMapped() <= box.getMaxZMapped();
			if (floorOrDoorway.rightBoolean() && inside && Math.abs(local.getYMapped() - box.getMaxYMapped()) <= 1) {
				return new Vector3d(local.getXMapped(), box.getMaxYMapped(), local.getZMapped());
			}
			if (!floorOrDoorway.rightBoolean() && inside && local.getYMapped() >= box.getMinYMapped() - 1 && local.getYMapped() <= box.getMaxYMapped()) {
				return local;
			}
		}
		return previousCarGangwayMovementPositions != null && previousCarGangwayMovementPositions.isInGangway(thisCarGangwayMovementPositions1, world) ? local : null;
	}

	private static void setRidingPosition(Vector3d local, Vector3d world) {
		ridingVehicleX = local.getXMapped();
		ridingVehicleY = local.getYMapped();
		ridingVehicleZ = local.getZMapped();
		placedX = world.getXMapped();
		placedY = world.getYMapped();
		placedZ = world.getZMapped();
	}
}
