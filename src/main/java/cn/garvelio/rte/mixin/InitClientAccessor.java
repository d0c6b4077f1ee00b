/*
 * Exposes a static setter for InitClient's lastClientWorld; Mixin supplies the real body, so the
 * AssertionError is never reached.
 */
package cn.garvelio.rte.mixin;

import net.minecraft.class_638;

import org.mtr.InitClient;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = InitClient.class, remap = false)
public interface InitClientAccessor {

    @Accessor("lastClientWorld")
    static void rte$setLastClientWorld(class_638 world) {
        throw new AssertionError();
    }
}
