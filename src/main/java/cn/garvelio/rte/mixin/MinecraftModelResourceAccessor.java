/*
 * Exposes the modelResource field of MinecraftModelResourceSchema as a getter, with the field name
 * used as written.
 */
package cn.garvelio.rte.mixin;

import org.mtr.generated.resource.MinecraftModelResourceSchema;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MinecraftModelResourceSchema.class, remap = false)
public interface MinecraftModelResourceAccessor {
    @Accessor("modelResource")
    String rte$getModelResource();
}
