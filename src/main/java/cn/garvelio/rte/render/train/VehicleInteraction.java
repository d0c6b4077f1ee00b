/*
 * Finds which scripted use box the riding player is looking at and hands it to that car's script.
 * tryUse guards dispatch, which needs a client player and the tracked vehicle that the player is
 * riding. For each car with use boxes, a script holder and a pose, it moves the eye and look ray
 * into that car's local space and tests only the boxes tagged with the car's local index. The
 * closest hit's box, context, holder, hit point and ray direction are kept in locals and turned
 * into one use event.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.data.ScriptedCustomTrains;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.scripting.ScriptHolderBase;
import cn.garvelio.rte.scripting.ScriptUseBox;
import cn.garvelio.rte.scripting.ScriptUseEvent;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;
import cn.garvelio.rte.scripting.train.TrainScriptContext;
import cn.garvelio.rte.scripting.util.WrappedEntity;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.joml.Vector3f;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.core.data.VehicleCar;
import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;

/**
 * Fires the player's 'use' action against the use boxes of the vehicle the player is riding: every car's boxes are
 * tested against the look ray in the car's local space, and the nearest hit within reach wins.
 */
public final class VehicleInteraction {
	/**
	 * Reach limit passed to every box test; because the local direction is normalised, it is
	 * measured in the car's local units.
	 */
	private static final double MAX_REACH = 5;

	private VehicleInteraction() {
	}

	/**
	 * Swallows its own failures and reports them as no interaction.
	 *
	 * @return {@code true} when a use event was dispatched and the interaction should be consumed
	 */
	public static boolean tryUse() {
		try {
			return dispatch();
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static boolean dispatch() {
		final class_310 client = class_310.method_1551();
		final class_746 player = client.field_1724;
		if (player == null) {
			return false;
		}
		final VehicleExtension vehicle = CurrentVehicleTracker.get();
		// The extra-data check must come first, because the car list is read from it below.
		if (vehicle == null || vehicle.vehicleExtraData == null || !VehicleRidingMovement.isRiding(vehicle.getId())) {
			return false;
		}

		final class_243 eye = player.method_33571();
		final class_243 look = player.method_5828(1F);

		ScriptUseBox bestBox = null;
		TrainScriptContext bestContext = null;
		ScriptHolderBase bestHolder = null;
		// Starting at the largest double lets the first non-negative hit win.
		double bestDistance = Double.MAX_VALUE;
		double bestPointX = 0, bestPointY = 0, bestPointZ = 0;
		double bestLocalDirectionX = 0, bestLocalDirectionY = 0, bestLocalDirectionZ = 0;

		final int carCount = vehicle.vehicleExtraData.immutableVehicleCars.size();
		for (int car = 0; car < carCount; car++) {
			final VehicleCar vehicleCar = vehicle.vehicleExtraData.immutableVehicleCars.get(car);
			final String vehicleTypeId = vehicleCar.getVehicleId();
			final TrainScriptContext context = ScriptedTrainRenderers.contextForCar(vehicle, car);
			if (context == null || context.useBoxes.isEmpty()) {
				continue;
			}
			// Boxes are tagged with the context's own car numbering, so the train-wide index is
			// converted once per car.
			final int localCar = context.localCar(car);
			final ScriptHolderBase holder = ScriptedCustomTrains.getScript(vehicleTypeId);
			if (holder == null) {
				continue;
			}
			final PositionAndRotation positionAndRotation = ScriptedTrainRenderers.getCarPositionAndRotation(vehicle, car);
			if (positionAndRotation == null) {
				continue;
			}

			// transform the look ray into the car's local space through the inverted base pose
			final Matrix4f basePose = ScriptedTrainRenderers.createBasePose(vehicle, car, positionAndRotation);
			// JOML's invert works in place, so a separate matrix is built and inverted.
			final org.joml.Matrix4f inverse = new org.joml.Matrix4f(basePose.asMoj()).invert();
			final Vector3f localEye = inverse.transformPosition(new Vector3f((float) eye.field_1352, (float) eye.field_1351, (float) eye.field_1350));
			// transformDirection ignores translation, and normalising keeps the returned distance
			// a true length along the ray.
			final Vector3f localDirection = inverse.transformDirection(new Vector3f((float) look.field_1352, (float) look.field_1351, (float) look.field_1350)).normalize();

			for (ScriptUseBox useBox : context.useBoxes.values()) {
				if (useBox.car != localCar) {
					continue;
				}
				final double distance = useBox.intersect(localEye.x, localEye.y, localEye.z, localDirection.x, localDirection.y, localDirection.z, MAX_REACH);
				// A negative distance is a miss; a tie is rejected, so with two boxes both at 2.0
				// the one met first stays chosen.
				if (!(distance < 0 || distance >= bestDistance)) {
					bestDistance = distance;
					bestBox = useBox;
					bestContext = context;
					bestHolder = holder;
					bestLocalDirectionX = localDirection.x;
					bestLocalDirectionY = localDirection.y;
					bestLocalDirectionZ = localDirection.z;
					// Hit point is eye plus direction times distance, e.g. eye (0,1,0), direction
					// (0,0,1), distance 3 gives (0,1,3).
					bestPointX = localEye.x + localDirection.x * distance;
					bestPointY = localEye.y + localDirection.y * distance;
					bestPointZ = localEye.z + localDirection.z * distance;
				}
			}
		}

		if (bestBox == null) {
			return false;
		}
		final ScriptUseEvent event = new ScriptUseEvent(bestBox.id, bestBox.car, bestPointX, bestPointY, bestPointZ, bestDistance,
				bestLocalDirectionX, bestLocalDirectionY, bestLocalDirectionZ, new WrappedEntity(player),
				itemId(player.method_6047()), itemId(player.method_6079()), player.method_5715());
		// The call is queued asynchronously and true is returned without waiting for the script's
		// outcome.
		bestHolder.tryCallFunctionAsync("use", bestContext, null, event);
		return true;
	}

	private static String itemId(class_1799 stack) {
		// A null or empty stack is reported as air, so the event always carries an item id for
		// both hands.
		if (stack == null || stack.method_7960()) {
			return "minecraft:air";
		}
		return class_7923.field_41178.method_10221(stack.method_7909()).toString();
	}
}
