/*
 * The materialGroup field of OptimizedModelWrapper.MaterialGroupWrapper is exposed as a getter for
 * code that casts a wrapper to this interface.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import org.mtr.resource.OptimizedModelWrapper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = OptimizedModelWrapper.MaterialGroupWrapper.class, remap = false)
public interface MaterialGroupWrapperAccessor {
    @Accessor("materialGroup")
    OptimizedModel.MaterialGroup rte$getMaterialGroup();
}
