/*
 * Mixin interface that lets other code run one tick of a siding path finder and get back the path
 * data that tick produces.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.data.PathData;
import org.mtr.core.path.SidingPathFinder;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the {@code tick} method of {@link SidingPathFinder}. */
@Mixin(value = SidingPathFinder.class, remap = false)
public interface SidingPathFinderInvoker {
	/**
	 * Passes the elapsed milliseconds straight to the target's tick and returns its list
	 * unchanged.
	 */
	@Invoker("tick")
	ObjectArrayList<PathData> rte$invokeTick(long millisElapsed);
}
