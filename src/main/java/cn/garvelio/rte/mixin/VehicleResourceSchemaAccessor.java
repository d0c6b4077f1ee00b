/*
 * Exposes the schema's models list so other mixins can change per-model flags directly.
 */
package cn.garvelio.rte.mixin;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.generated.resource.VehicleResourceSchema;
import org.mtr.resource.VehicleModel;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = VehicleResourceSchema.class, remap = false)
public interface VehicleResourceSchemaAccessor {

    /**
     * Returns the live list rather than a copy. The preload hook relies on this when it iterates
     * it to set shouldPreload on each model.
     */
    @Accessor("models")
    ObjectArrayList<VehicleModel> rte$getModels();
}
