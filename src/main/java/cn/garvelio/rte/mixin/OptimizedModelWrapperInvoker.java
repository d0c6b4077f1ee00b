/*
 * OptimizedModelWrapper's constructor that takes an OptimizedModel is exposed as a static factory.
 * The body only runs if the invoker was not applied.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import org.mtr.resource.OptimizedModelWrapper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = OptimizedModelWrapper.class, remap = false)
public interface OptimizedModelWrapperInvoker {
    @Invoker("<init>")
    static OptimizedModelWrapper rte$create(OptimizedModel optimizedModel) {
        throw new AssertionError();
    }
}
