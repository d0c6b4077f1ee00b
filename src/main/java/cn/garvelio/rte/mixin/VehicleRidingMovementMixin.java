/*
 * Guards and extends the player's riding movement on the client. The vehicle-based movePlayer is
 * skipped when its position or rotation is null or not finite. The three-coordinate movePlayer is
 * skipped when any coordinate is not finite. Skips produce a warning at most once every five
 * seconds. For a valid vehicle-based call, a RidingRollTransform is begun at the head and ended at
 * the return. In between, one forward transform and the second backward transform are redirected
 * through it. When the call concerns the ridden car, Rolling also receives a rotation that
 * includes the car's roll angle.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.RidingRollTransform;
import cn.garvelio.rte.data.Rolling;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.mapping.holder.Box;
import cn.garvelio.rte.mapping.holder.Vector3d;

import java.util.concurrent.TimeUnit;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectBooleanImmutablePair;
import org.mtr.client.GangwayMovementPositions;
import org.mtr.client.MinecraftClientData;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VehicleRidingMovement.class, remap = false)
public class VehicleRidingMovementMixin {

	/**
	 * Together with ridingVehicleCarNumber, this identifies the car whose movement may update the
	 * camera rotation.
	 */
	@Shadow
	private static long ridingVehicleId;

	@Shadow
	private static int ridingVehicleCarNumber;

	/**
	 * A System.nanoTime deadline before which further invalid-movement warnings are suppressed.
	 */
	@Unique
	private static long rte$nextInvalidMovementLog;

	@Inject(
			method = "movePlayer(JJILorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/render/PositionAndRotation;)V",
			at = @At("HEAD"),
			cancellable = true,
			require = 0
	)
	private static void rte$movePlayerHead(
			long millisElapsed,
			long vehicleId,
			int carNumber,
			ObjectArrayList<ObjectBooleanImmutablePair<Box>> floorsAndDoorways,
			GangwayMovementPositions previousCarGangwayMovementPositions,
			GangwayMovementPositions thisCarGangwayMovementPositions1,
			GangwayMovementPositions thisCarGangwayMovementPositions2,
			PositionAndRotation positionAndRotation,
			CallbackInfo ci
	) {
		// Checks run in order: the object, its position, the three coordinates, then yaw and
		// pitch. NaN or infinity in any of them cancels the whole call.
		if (positionAndRotation == null
				|| positionAndRotation.position == null
				|| !rte$finitePosition(
				positionAndRotation.position.x(),
				positionAndRotation.position.y(),
				positionAndRotation.position.z()
		)
				|| !Double.isFinite(positionAndRotation.yaw)
				|| !Double.isFinite(positionAndRotation.pitch)) {
			// The cancel returns before the RETURN hook runs, so the transform is ended here
			// instead.
			RidingRollTransform.end();
			rte$reportInvalidMovement();
			ci.cancel();
			return;
		}

		// Begun before the body runs, so the redirected transforms inside movePlayer see this
		// vehicle and car.
		RidingRollTransform.begin(vehicleId, carNumber);
		rte$updateCameraRolling(vehicleId, carNumber, positionAndRotation);
	}

	private static void rte$updateCameraRolling(long vehicleId, int carNumber, PositionAndRotation positionAndRotation) {
		// A zero vehicle id, or a call for any vehicle or car other than the ridden one, leaves
		// the Rolling rotation unchanged.
		if (positionAndRotation == null || vehicleId == 0 || vehicleId != ridingVehicleId || carNumber != ridingVehicleCarNumber) {
			return;
		}
		// The first client vehicle with a matching id that implements TrainExtraSupplier supplies
		// the roll. If none matches, nothing is set.
		for (final VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
			if (vehicle.getId() == vehicleId && vehicle instanceof TrainExtraSupplier) {
				final float rollAngle = TrainExtraSupplier.getRollAngleAt(vehicle, carNumber);
				final boolean reversed = ((VehicleAccessor) vehicle).getIsReversed();
				// A negative pitch is checked against hasPitchAscending, any other pitch against
				// hasPitchDescending. If the transport mode lacks that capability, the pitch is
				// recorded as 0. For example, a pitch of -0.1 on a mode without ascending pitch
				// becomes 0.
				final boolean hasPitch = positionAndRotation.pitch < 0 ? vehicle.getTransportMode().hasPitchAscending : vehicle.getTransportMode().hasPitchDescending;
				final Rolling.Rotation interpolatedRotation = new Rolling.Rotation(
						positionAndRotation.position.x(),
						positionAndRotation.position.y(),
						positionAndRotation.position.z(),
						(float) positionAndRotation.yaw,
						hasPitch ? (float) positionAndRotation.pitch : 0F,
						rollAngle,
						reversed
				);
				Rolling.setRotation(interpolatedRotation);
				return;
			}
		}
	}

	@Inject(
			method = "movePlayer(JJILorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/render/PositionAndRotation;)V",
			at = @At("RETURN"),
			require = 0
	)
	private static void rte$movePlayerReturn(
			long millisElapsed,
			long vehicleId,
			int carNumber,
			ObjectArrayList<ObjectBooleanImmutablePair<Box>> floorsAndDoorways,
			GangwayMovementPositions previousCarGangwayMovementPositions,
			GangwayMovementPositions thisCarGangwayMovementPositions1,
			GangwayMovementPositions thisCarGangwayMovementPositions2,
			PositionAndRotation positionAndRotation,
			CallbackInfo ci
	) {
		// Ends the transform begun in the head hook once movePlayer returns normally.
		RidingRollTransform.end();
	}

	@Redirect(
			method = "movePlayer(JJILorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/render/PositionAndRotation;)V",
			at = @At(
					value = "INVOKE",
					target = "Lorg/mtr/render/PositionAndRotation;transformForwards(Ljava/lang/Object;Lorg/mtr/render/PositionAndRotation$Rotate;Lorg/mtr/render/PositionAndRotation$Rotate;Lorg/mtr/render/PositionAndRotation$Translate;)Ljava/lang/Object;"
			),
			require = 0
	)
	private static Object rte$transformForwardsWithRoll(
			PositionAndRotation positionAndRotation,
			Object vector,
			PositionAndRotation.Rotate rotate1,
			PositionAndRotation.Rotate rotate2,
			PositionAndRotation.Translate translate
	) {
		// Roll is applied to the local vector first, then the original rotations and translation.
		// Vectors that are not Vector3d pass through unchanged.
		if (vector instanceof Vector3d) {
			return positionAndRotation.transformForwards(RidingRollTransform.rollLocalForwards((Vector3d) vector), rotate1, rotate2, translate);
		}
		return positionAndRotation.transformForwards(vector, rotate1, rotate2, translate);
	}

	@Redirect(
			method = "movePlayer(JJILorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/client/GangwayMovementPositions;Lorg/mtr/render/PositionAndRotation;)V",
			at = @At(
					value = "INVOKE",
					target = "Lorg/mtr/render/PositionAndRotation;transformBackwards(Ljava/lang/Object;Lorg/mtr/render/PositionAndRotation$Rotate;Lorg/mtr/render/PositionAndRotation$Rotate;Lorg/mtr/render/PositionAndRotation$Translate;)Ljava/lang/Object;",
					ordinal = 1
			),
			require = 0
	)
	private static Object rte$transformBackwardsWithRoll(
			PositionAndRotation positionAndRotation,
			Object vector,
			PositionAndRotation.Rotate rotate1,
			PositionAndRotation.Rotate rotate2,
			PositionAndRotation.Translate translate
	) {
		// Ordinal 1 means only the second transformBackwards call in movePlayer is redirected.
		// Roll is undone after the original conversion back to local space.
		final Object result = positionAndRotation.transformBackwards(vector, rotate1, rotate2, translate);
		if (result instanceof Vector3d) {
			return RidingRollTransform.rollLocalBackwards((Vector3d) result);
		}
		return result;
	}

	@Inject(method = "movePlayer(DDD)V", at = @At("HEAD"), cancellable = true, require = 0)
	private static void rte$guardPlayerPosition(double x, double y, double z, CallbackInfo ci) {
		// Cancelling keeps the player at their current position instead of moving them to a NaN or
		// infinite coordinate.
		if (!rte$finitePosition(x, y, z)) {
			rte$reportInvalidMovement();
			ci.cancel();
		}
	}

	@Unique
	private static boolean rte$finitePosition(double x, double y, double z) {
		return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
	}

	@Unique
	private static void rte$reportInvalidMovement() {
		final long currentTime = System.nanoTime();
		// Comparing the difference rather than the raw values stays correct if nanoTime wraps.
		// Each warning pushes the deadline five seconds ahead, so a burst of bad frames logs once
		// per five seconds.
		if (currentTime - rte$nextInvalidMovementLog >= 0) {
			rte$nextInvalidMovementLog = currentTime + TimeUnit.SECONDS.toNanos(5);
			RTE.LOGGER.warn("[Riding] skipped invalid vehicle movement; retaining player position");
		}
	}
}
