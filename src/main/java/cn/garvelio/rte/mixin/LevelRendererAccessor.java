/*
 * The field_27740 field of class_761 is exposed as getCullingFrustum through a generated accessor.
 */
package cn.garvelio.rte.mixin;

import net.minecraft.class_4604;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_761.class)
public interface LevelRendererAccessor {
    @Accessor("field_27740")
    class_4604 getCullingFrustum();
}
