/*
 * Takes over the path finder's connection lookup. The injection sets a return value at the head of
 * getConnections, so the original body never runs. The finder's own transport mode, rail map and
 * runway tables reach the shared helper through shadowed fields. The only extra input is the depot
 * id worked out from the starting saved rail.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.util.RteSidingPathHelper;

import org.mtr.core.data.Depot;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.SavedRailBase;
import org.mtr.core.data.TransportMode;
import org.mtr.core.path.SidingPathFinder;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces {@link SidingPathFinder}'s {@code getConnections} with
 * {@link RteSidingPathHelper#getConnections}, passing the id of the depot the search starts in
 * ({@code 0} if there is none).
 */
@Mixin(value = SidingPathFinder.class, remap = false)
public abstract class SidingPathFinderMixin {

	/**
	 * Read only to find the starting depot; it may be null, and rte$depotId handles that case.
	 */
	@Shadow @Final public SavedRailBase startSavedRail;
	@Shadow @Final private TransportMode transportMode;
	/**
	 * Rail lookup keyed by position pairs, handed to the helper as is, together with the two
	 * runway collections below.
	 */
	@Shadow @Final private Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> positionsToRail;
	@Shadow @Final private Object2ObjectOpenHashMap<Position, Rail> runwaysInbound;
	@Shadow @Final private ObjectOpenHashSet<Position> runwaysOutbound;

	/**
	 * Because the HEAD callback always sets a return value, elapsedTime and lastPlatformId are
	 * ignored, and the helper's list becomes the method's result.
	 */
	@Inject(method = "getConnections(JLjava/lang/Object;Ljava/lang/Long;)Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;", at = @At("HEAD"), cancellable = true)
	private void rte$getConnections(long elapsedTime, Object savedRail, Long lastPlatformId, CallbackInfoReturnable<ObjectArrayList> cir) {
		cir.setReturnValue(RteSidingPathHelper.getConnections(transportMode, positionsToRail, runwaysInbound, runwaysOutbound, savedRail, rte$depotId()));
	}

	private long rte$depotId() {
		try {
			// A null start rail, or an area that is not a Depot, yields 0, which the helper
			// receives as no depot.
			return startSavedRail != null && (Object) startSavedRail.area instanceof Depot depot
					? depot.getId()
					: 0L;
		} catch (Exception e) {
			// Any exception while reading the area also falls back to 0, so a failed lookup still
			// lets the search run without a depot.
			return 0L;
		}
	}
}
