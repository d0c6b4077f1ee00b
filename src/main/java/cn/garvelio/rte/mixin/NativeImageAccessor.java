/*
 * Exposes the image's long field_4988, which callers treat as its native pixel memory address.
 */
package cn.garvelio.rte.mixin;

import net.minecraft.class_1011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1011.class)
public interface NativeImageAccessor {
    @Accessor("field_4988")
    long rte$getPixels();
}
