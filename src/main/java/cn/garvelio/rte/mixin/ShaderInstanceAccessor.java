/*
 * Mixin accessor giving an instance getter for field_29493 of class_5944, plus a static getter and
 * setter for its static field_29486.
 */
package cn.garvelio.rte.mixin;

import net.minecraft.class_5944;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_5944.class)
public interface ShaderInstanceAccessor {
    @Accessor("field_29493")
    int getProgramId();

    @Accessor("field_29486")
    static int getLastProgramId() {
        // Mixin replaces this body with the field access, so the AssertionError is reached only if
        // the accessor is not applied.
        throw new AssertionError();
    }

    @Accessor("field_29486")
    static void setLastProgramId(int id) {
        throw new AssertionError();
    }
}
