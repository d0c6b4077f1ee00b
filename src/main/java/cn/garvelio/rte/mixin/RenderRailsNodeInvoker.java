/*
 * Mixin invoker that lets code outside the class call RenderRails.renderNode directly.
 */
package cn.garvelio.rte.mixin;

import java.util.function.BooleanSupplier;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.mtr.render.RenderRails;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** 调用 MTR 原始的 renderNode。 */
@Mixin(value = RenderRails.class, remap = false)
public interface RenderRailsNodeInvoker {
    @Invoker("renderNode")
    static void rte$invokeRenderNode(class_2680 blockState, class_2338 blockPos,
            BooleanSupplier shouldRender, int light) {
        // Mixin replaces this body with the real call, so it runs only if the mixin is not
        // applied.
        throw new AssertionError();
    }
}
