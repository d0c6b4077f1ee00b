/*
 * Extends the collision step in method_20736 so that, after the vanilla result is computed, the
 * movement is clipped again against shapes from RailCollisionManager and, on the client,
 * TrainCollisionManager. The RETURN injection takes the adjusted vector, sweeps the bounding box
 * by it, gathers nearby shapes, and passes the merged list to the shadowed method_20737, whose
 * output replaces the return value. When no such shapes are found the vanilla result stands.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.util.RailCollisionManager;
import cn.garvelio.rte.util.TrainCollisionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_8150;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityMixin {
	/**
	 * Bound to the target's own static method_20737; the stub body never runs, it only lets this
	 * class call that method.
	 */
	@Shadow
	private static class_243 method_20737(class_243 movement, class_238 entityBoundingBox, List<class_265> collidedWithShapes) {
		throw new AssertionError();
	}

	@Inject(method = "method_20736", at = @At("RETURN"), cancellable = true)
	private static void rte$collideWithRailBoxes(class_1297 entity, class_243 movement, class_238 entityBoundingBox, class_1937 world, List<class_265> collidedWithShapes, CallbackInfoReturnable<class_243> cir) {
		// Entities with field_5960 set, those where method_7325 is true, and any class_8150 keep
		// the vanilla result.
		if (entity == null || entity.field_5960 || entity.method_7325() || entity instanceof class_8150) {
			return;
		}

		class_243 adjusted = cir.getReturnValue();
		if (adjusted == null) {
			return;
		}

		// Re-run the collision against rail and train shapes around the vanilla-adjusted position
		class_238 queryBox = entityBoundingBox.method_18804(adjusted).method_1014(1.0E-3D);
		// queryBox is grown by 1.0E-3 on each side, so shapes that merely touch the swept box are
		// still included.
		final List<class_265> railShapes = RailCollisionManager.getShapes(world, queryBox);
		// Train shapes are queried only when world.method_8608() is true; a null world or a false
		// result gives an empty list.
		final List<class_265> vehicleShapes = world != null && world.method_8608() ? TrainCollisionManager.getClientShapes(entity, queryBox) : List.of();
		if (railShapes.isEmpty() && vehicleShapes.isEmpty()) {
			return;
		}

		final List<class_265> mergedShapes = new ArrayList<>(railShapes.size() + vehicleShapes.size());
		mergedShapes.addAll(railShapes);
		mergedShapes.addAll(vehicleShapes);
		// Starts from the vanilla-adjusted vector rather than the raw movement, so rail and train
		// shapes are applied on top of the vanilla clipping.
		cir.setReturnValue(method_20737(adjusted, entityBoundingBox, mergedShapes));
	}
}
