package cn.garvelio.rte.mixin;

import org.mtr.legacy.generated.resource.VehicleResourceSchema;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@code model} field stored on each legacy vehicle schema.
 */
@Mixin(value = VehicleResourceSchema.class, remap = false)
public interface LegacyVehicleSchemaAccessor {

    /**
     * Generated getter. The name must match the target field exactly or mixin application fails.
     */
    @Accessor("model")
    String rte$getLegacyModel();
}
