/*
 * Reads OptimizedModel's static DEFAULT_MAPPING vertex attribute mapping through a static Mixin
 * accessor.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = OptimizedModel.class, remap = false)
public interface OptimizedModelAccessor {

    @Accessor("DEFAULT_MAPPING")
    static VertexAttributeMapping rte$getDefaultMapping() {
        // Mixin replaces this body, so the throw runs only if the accessor was not applied.
        throw new AssertionError();
    }
}
