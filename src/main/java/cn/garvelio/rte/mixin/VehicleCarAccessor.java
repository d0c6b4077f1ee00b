/*
 * Reads a car's two raw coupling padding fields; the coupling mixin passes padding 1 to
 * CouplingPaddingPolicy.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.generated.data.VehicleCarSchema;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@SuppressWarnings("unused")
@Mixin(value = VehicleCarSchema.class, remap = false)
public interface VehicleCarAccessor {

	@Accessor("couplingPadding1")
	double rte$getCouplingPadding1();

	@Accessor("couplingPadding2")
	double rte$getCouplingPadding2();
}
