/*
 * Exposes the private materialProperties and modelPartConsumers fields of
 * OptimizedModel.MaterialGroup as getters; with remap false the field names are used exactly as
 * written.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.vertex.CapturingVertexConsumer;

import java.util.List;
import java.util.function.Consumer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = OptimizedModel.MaterialGroup.class, remap = false)
public interface MaterialGroupAccessor {
    @Accessor("materialProperties")
    MaterialProperties rte$getMaterialProperties();

    @Accessor("modelPartConsumers")
    List<Consumer<CapturingVertexConsumer>> rte$getModelPartConsumers();
}
