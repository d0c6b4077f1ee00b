/*
 * Hooks the WrapperWorld class from another mod, targeted by name, so that its bounding-box
 * collision code also sees rail boxes supplied by ImmersiveVehiclesCompat.
 * updateBoundingBoxCollisions calls beginUpdate at its start, then at the first read of
 * currentCollisionDepth appends rail boxes to the shared mutableCollidingAABBs list.
 * checkForCollisions turns true on a rail hit, and marker positions get hardness -1 and count as
 * non-liquid. Every injection uses require = 0, so a missing target method just leaves that hook
 * unapplied.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.util.ImmersiveVehiclesCompat;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_238;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "mcinterface1201.WrapperWorld", remap = false)
public abstract class ImmersiveVehiclesWorldMixin {
	/**
	 * Shadowed world passed to every ImmersiveVehiclesCompat rail query.
	 */
	@Shadow(remap = false)
	@Final
	protected class_1937 world;

	/**
	 * The target's reusable list of colliding boxes; rail boxes are added to it in place.
	 */
	@Shadow(remap = false)
	@Final
	private List<class_238> mutableCollidingAABBs;

	@Inject(method = "updateBoundingBoxCollisions", at = @At("HEAD"), remap = false, require = 0)
	private void rte$beginRailCollisions(@Coerce Object box, @Coerce Object motion, boolean ignoreIfGreater, CallbackInfo ci) {
		ImmersiveVehiclesCompat.beginUpdate();
	}

	/**
	 * Fires at the first GETFIELD of currentCollisionDepth (ordinal 0), after the beginUpdate call
	 * at HEAD, so appended rail boxes are in mutableCollidingAABBs from that point on.
	 */
	@Inject(
			method = "updateBoundingBoxCollisions",
			at = @At(value = "FIELD", target = "Lminecrafttransportsimulator/baseclasses/BoundingBox;currentCollisionDepth:Lminecrafttransportsimulator/baseclasses/Point3D;", opcode = Opcodes.GETFIELD, ordinal = 0),
			remap = false,
			require = 0
	)
	private void rte$addRailCollisions(@Coerce Object box, @Coerce Object motion, boolean ignoreIfGreater, CallbackInfo ci) {
		ImmersiveVehiclesCompat.appendRailCollisions(world, box, mutableCollidingAABBs);
	}

	@Inject(method = "checkForCollisions", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
	private void rte$checkRailCollisions(@Coerce Object box, @Coerce Object offsetMotion, boolean clearCache, boolean ignoreIfGreater, CallbackInfoReturnable<Boolean> cir) {
		// Only a false result is raised to true; a true result is kept and the rail check is
		// skipped.
		if (!cir.getReturnValueZ() && ImmersiveVehiclesCompat.collidesWithRail(world, box, offsetMotion)) {
			cir.setReturnValue(true);
		}
	}

	@Inject(method = "getBlockHardness", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private void rte$railMarkerHardness(@Coerce Object blockPos, CallbackInfoReturnable<Float> cir) {
		// Marker positions short-circuit the lookup with a fixed hardness of -1.0F.
		if (ImmersiveVehiclesCompat.isMarker(blockPos)) {
			cir.setReturnValue(-1.0F);
		}
	}

	@Inject(method = "isBlockLiquid", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private void rte$railMarkerLiquid(@Coerce Object blockPos, CallbackInfoReturnable<Boolean> cir) {
		if (ImmersiveVehiclesCompat.isMarker(blockPos)) {
			cir.setReturnValue(false);
		}
	}
}
