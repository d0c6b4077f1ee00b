package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;

import net.minecraft.class_4604;

import org.joml.FrustumIntersection;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Guards the camera-frustum offset loop in {@code method_38557}.
 *
 * <p>Once the loop has performed more than 1024 intersection checks, or is
 * handed a non-finite box, the intersection call is short-circuited to
 * {@code FrustumIntersection.INSIDE} (= {@code -2}) so the loop ends. A
 * warning is logged at most once every 10 s.
 */
@Mixin(class_4604.class)
public class FrustumSafetyMixin {

	/**
	 * Per-instance counter, reset to zero at the start of every method_38557 call.
	 */
	@Unique
	private int rte$frustumOffsetIterations;

	/**
	 * Static, so the 10 s warning throttle is shared by all instances.
	 */
	@Unique
	private static long rte$lastFrustumWarning;

	@Inject(method = "method_38557", at = @At("HEAD"))
	private void rte$resetFrustumOffsetGuard(int offsetChunk, CallbackInfoReturnable<class_4604> cir) {
		this.rte$frustumOffsetIterations = 0;
	}

	@Redirect(method = "method_38557", at = @At(value = "INVOKE", target = "Lorg/joml/FrustumIntersection;intersectAab(FFFFFF)I", remap = false))
	private int rte$boundedFrustumIntersection(FrustumIntersection instance,
	                                           float minX, float minY, float minZ,
	                                           float maxX, float maxY, float maxZ) {
		final boolean finiteOffset = Float.isFinite(minX)
				&& Float.isFinite(minY)
				&& Float.isFinite(minZ)
				&& Float.isFinite(maxX)
				&& Float.isFinite(maxY)
				&& Float.isFinite(maxZ);
		// The || short-circuits, so a non-finite box aborts without counting. Only finite boxes
		// advance the counter, and check 1025 is the first one cut off.
		if (!finiteOffset || ++this.rte$frustumOffsetIterations > 1024) {
			final long now = System.currentTimeMillis();
			// Starting from 0, the first abort always logs; later ones log only after more than 10
			// 000 ms have passed.
			if (now - rte$lastFrustumWarning > 10_000L) {
				rte$lastFrustumWarning = now;
				RTE.LOGGER.warn("[FrustumSafety] aborted invalid camera-frustum offset loop (finite={}, iterations={})", finiteOffset, this.rte$frustumOffsetIterations);
			}
			// Every later call also returns -2 until the next reset, so the loop cannot resume
			// mid-call.
			return FrustumIntersection.INSIDE;
		}

		return instance.intersectAab(minX, minY, minZ, maxX, maxY, maxZ);
	}
}
